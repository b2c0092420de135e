/*
 * OK handler for the release result dialog: it reaches the activity through the result runnable's
 * handler and calls enterGrabMode on it.
 */
package app.jobs;

import android.content.DialogInterface;

public class ReleaseOkListener implements DialogInterface.OnClickListener {
    public final ReleaseResultRunnable runnable;

    public ReleaseOkListener(ReleaseResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        runnable.handler.activity.enterGrabMode();
    }
}
