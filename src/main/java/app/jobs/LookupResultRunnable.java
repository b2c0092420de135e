/*
 * Finishes an ETA lookup on the main thread: it dismisses the progress dialog, then opens the ETA
 * edit dialog with a scaled duration or empty text.
 */
package app.jobs;

import android.app.Dialog;
import android.util.Log;

import app.events.SollavikUtil;

public class LookupResultRunnable implements Runnable {

    public final LookupHandler handler;
    public final Object result;

    public LookupResultRunnable(LookupHandler handler, Object result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        Dialog progressDialog = handler.owner.progressDialog;
        if (progressDialog != null && progressDialog.isShowing())
            handler.owner.progressDialog.dismiss();
        if (result.equals("TASK_STATUS_SUCCESS")) {

            if (handler.owner.etaFound) {
                // Scaling truncates toward zero, e.g. 601 seconds times 1.2 gives 721.2, stored as
                // 721.
                handler.owner.etaSeconds = (int) (handler.owner.etaSeconds * handler.multiplier);
                EtaLookupDialog.showEtaEditDialog(handler.owner, SollavikUtil.secondsToDuration(handler.owner.etaSeconds));

                Log.d("enterEta", "SollavikUtil.secondsToDuration(eta): " + SollavikUtil.secondsToDuration(handler.owner.etaSeconds));
            } else {
                EtaLookupDialog.showEtaEditDialog(handler.owner, "");
            }
        } else if (result.equals("TASK_STATUS_CANCELLED")) {
            Log.e("enterEta", "task cancelled");
            EtaLookupDialog.showEtaEditDialog(handler.owner, "");
        }
    }
}
