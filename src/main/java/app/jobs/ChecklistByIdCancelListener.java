/*
 * Cancel hook for ChecklistByIdLoader's progress dialog. On cancel it sets the loader's cancelled
 * field and removes the loader's retry runnable from the handler, logging instead of throwing on
 * failure. The three references are fixed at construction and copied into locals before use.
 */
package app.jobs;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

// cancel background task when the progress dialog is cancelled
public final class ChecklistByIdCancelListener implements DialogInterface.OnCancelListener {
    public final ChecklistByIdLoader loader;
    public final Handler handler;
    public final Runnable runnable;

    @Override
    public final void onCancel(DialogInterface di) {
        ChecklistByIdLoader loader = this.loader;
        Handler handler = this.handler;
        Runnable runnable = this.runnable;

        // Both steps are needed: removeCallbacks only drops a retry still waiting in the queue,
        // while the flag stops a run already under way from queuing another.
        try {
            loader.cancelled = true;
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            // A null loader fails before the flag is set. A null handler fails after it. Either
            // way the dialog closes quietly.
            Log.e(ChecklistByIdLoader.TAG, e.toString());
        }
    }

    public ChecklistByIdCancelListener(ChecklistByIdLoader loader, Handler handler, Runnable runnable) {
        this.loader = loader;
        this.handler = handler;
        this.runnable = runnable;
    }
}
