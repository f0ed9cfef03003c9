/*
 * Date picker dialog that opens on the current day. When the user confirms, it writes the chosen
 * date as text into the date field of the activity that hosts it.
 */
package it.getconnected.locomotimes;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // The calendar is read each time the dialog is created, so reopening the picker starts
        // from today, not from the last pick.
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Same day/month/year layout as onCreateView in MainActivityTabbed, which makeStringRequest
        // relies on. The picker counts months from 0.
        TextView date = (TextView) getActivity().findViewById(R.id.date);
        // A four-digit year is longer than the width of %02d, so it is printed unchanged.
        date.setText(String.format("%02d/%02d/%02d", day, month + 1, year));
    }
}
