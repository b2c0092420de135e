/*
 * Stops an EtaRetrievalTask's polling when its dialog is cancelled. It marks the owner paused and
 * removes the given runnable from the given handler, so a retry still queued never runs. An
 * exception is logged and ignored.
 */
package app.jobs;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

public final class PollCancelListener implements DialogInterface.OnCancelListener {
    public final EtaRetrievalTask owner;
    public final Handler handler;
    public final Runnable task;

    public PollCancelListener(EtaRetrievalTask owner, Handler handler, Runnable task) {
        this.owner = owner;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        EtaRetrievalTask owner = this.owner;
        Handler handler = this.handler;
        Runnable task = this.task;

        try {
            owner.paused = true;
            handler.removeCallbacks(task);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }
}
