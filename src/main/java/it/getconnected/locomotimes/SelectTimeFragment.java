/*
 * Time picker dialog in 24-hour mode, set to the current hour and minute. It writes the confirmed
 * time into the host activity's time field.
 */
package it.getconnected.locomotimes;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class SelectTimeFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TextView time = (TextView) getActivity().findViewById(R.id.time);
        // Both parts are zero-padded, so hour 9 and minute 5 become 09:05, the HH:MM form that the
        // search request and the tests use.
        time.setText(String.format("%02d:%02d", hourOfDay, minute));
    }
}
