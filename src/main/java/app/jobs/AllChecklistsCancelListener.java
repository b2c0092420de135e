/*
 * Cancel hook for AllChecklistsLoader's dialog. onCancel writes the loader's cancelled field and
 * drops the loader's queued runnable, both inside one try so a failure only produces a log line.
 */
package app.jobs;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

// Called when the dialog is cancelled by the user
// Flags the loader as cancelled and removes the handler callback
public final class AllChecklistsCancelListener implements DialogInterface.OnCancelListener {
    public final AllChecklistsLoader owner;
    public final Handler handler;
    /**
     * This must be the exact instance the loader posted, because removeCallbacks matches by
     * reference.
     */
    public final Runnable runnable;

    public AllChecklistsCancelListener(AllChecklistsLoader owner, Handler handler, Runnable runnable) {
        this.owner = owner;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        try {
            // Set before removeCallbacks so a run already executing sees the flag when it
            // finishes; removal only drops runs still queued.
            owner.cancelled = true;
            handler.removeCallbacks(runnable);
        } catch (Exception exception) {
            // A null owner throws before removeCallbacks runs. The dialog still closes and only
            // this log entry remains.
            Log.e(AllChecklistsLoader.TAG, exception.toString());
        }
    }
}
