/*
 * Dialog click listener that does nothing; the activity argument is accepted and dropped, so a
 * click only closes the dialog, as the platform does for its buttons.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    public NoOpDialogListener(SollavikMainActivity activity) {
    }
}
