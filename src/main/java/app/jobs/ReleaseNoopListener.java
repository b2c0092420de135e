/*
 * Click handler for the release error dialog's OK button; it ignores its runnable, so a click only
 * closes the dialog.
 */
package app.jobs;

import android.content.DialogInterface;

// Empty listener to satisfy DialogInterface.OnClickListener
public class ReleaseNoopListener implements DialogInterface.OnClickListener {
    public ReleaseNoopListener(ReleaseResultRunnable runnable) {}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
