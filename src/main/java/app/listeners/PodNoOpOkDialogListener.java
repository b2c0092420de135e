/*
 * Dialog button listener with an empty onClick, so pressing the OK button only closes the dialog,
 * as AlertDialog buttons do by default.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

public class PodNoOpOkDialogListener implements DialogInterface.OnClickListener {

    public PodNoOpOkDialogListener(SollavikPodActivity sollavikPodActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
