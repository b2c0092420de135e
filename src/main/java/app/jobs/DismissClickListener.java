package app.jobs;

import android.content.DialogInterface;

/**
 * Positive-button listener for the error dialog. The dialog closes itself after the click.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(SummaryResultRunnable runnable) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do here; the button closes the dialog
    }
}
