/*
 * Shows a dialog with the two train-type choices and writes the picked label into the hosting
 * activity's train_type text view.
 */
package it.getconnected.locomotimes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

public class SelectTrainFragment extends DialogFragment {
    /**
     * These labels match the ones RVAdapterRecent shows for saved searches.
     */
    final CharSequence[] mTrainTypeItems = { "Tutti i Treni", "Solo Alta Velocità" };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogThemeTT);
        builder.setTitle("Segli il tipo di treno");
        builder.setItems(mTrainTypeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index into mTrainTypeItems. The hosting activity's
                // layout must contain a train_type view.
                TextView train = (TextView) getActivity().findViewById(R.id.train_type);
                train.setText(mTrainTypeItems[which]);
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }


}
