/*
 * Handles cancellation of the vehicle history progress dialog by setting the owner's cancelled
 * flag and removing any delayed retry of the fetch runnable from the handler.
 */
package app.jobs;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;


public final class RetrieveCancelListener implements DialogInterface.OnCancelListener {

    public final VehicleHistoryFetchDialog owner;
    public final Handler handler;
    public final Runnable runnable;

    public RetrieveCancelListener(VehicleHistoryFetchDialog owner, Handler handler, Runnable runnable) {
        this.owner = owner;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        VehicleHistoryFetchDialog owner = this.owner;
        Handler handler = this.handler;
        Runnable runnable = this.runnable;

        try {
            owner.cancelled = true;
            // An attempt that is already running is not interrupted; when it finishes it sees
            // cancelled and sends the cancelled status itself.
            handler.removeCallbacks(runnable);
        } catch (Exception exception) {
            Log.e(VehicleHistoryFetchDialog.TAG, exception.toString());
        }
    }
}
