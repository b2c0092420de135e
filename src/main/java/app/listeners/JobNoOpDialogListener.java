/*
 * Dialog button listener with an empty onClick, so pressing the button only closes the dialog, as
 * AlertDialog buttons do by default.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikJobActivity;

public class JobNoOpDialogListener implements DialogInterface.OnClickListener {
    public JobNoOpDialogListener(SollavikJobActivity sollavikJobActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
