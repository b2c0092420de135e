/*
 * Stops SubmitChecklistTask when its dialog is cancelled. The cancelled field is only a flag, so a
 * pass must check it itself. Construction just stores the three references and checks none of
 * them.
 */
package app.jobs;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

/**
 * Cancel listener for the checklist dialog. It marks the task cancelled and removes its pending
 * runnable so that no further run is posted from the queue.
 */
public final class SubmitChecklistCancelListener implements DialogInterface.OnCancelListener {
    public final SubmitChecklistTask owner;
    public final Handler handler;
    /**
     * Matched by reference in removeCallbacks, so this must be the same instance that was posted
     * to handler.
     */
    public final Runnable runnable;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        SubmitChecklistTask owner = this.owner;
        Handler handler = this.handler;
        Runnable runnable = this.runnable;
        try {
            owner.cancelled = true;
            // This only removes runnables still queued on the handler. A run already in progress
            // is not stopped.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            // Errors are passed on together with the task's TAG.
            Log.e(SubmitChecklistTask.TAG, e.toString());
        }
    }

    public SubmitChecklistCancelListener(SubmitChecklistTask submitChecklistTask, Handler handler, Runnable runnable) {
        this.owner = submitChecklistTask;
        this.handler = handler;
        this.runnable = runnable;
    }
}
