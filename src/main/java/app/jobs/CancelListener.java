package app.jobs;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

/**
 * Cancel listener for SubmitChecklistTask's progress dialog. Setting cancelled makes a running
 * attempt report cancellation, and removeCallbacks drops a retry still waiting out its delay.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final SubmitChecklistTask owner;
    public final Handler handler;
    public final Runnable runnable;

    public CancelListener(SubmitChecklistTask owner, Handler handler, Runnable runnable) {
        this.owner = owner;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        try {
            owner.cancelled = true;
            handler.removeCallbacks(runnable);
        } catch (Exception exception) {
            Log.e(SubmitChecklistTask.TAG, exception.toString());
        }
    }
}
