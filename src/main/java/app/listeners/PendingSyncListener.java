/*
 * On the dialog's button click, re-queues saved proofs of delivery that have a positive time and
 * an sbm of 0. Each matching entry in the stored JSON array is parsed into a DeliveryStop, its
 * retry counters are reset, its media files are copied and the record is saved. After that the
 * main activity's pod process starts, unless it has already started.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import api.DeliveryStop;

import app.events.SollavikUtil;

import com.sollavik.app.SollavikMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingSyncListener implements DialogInterface.OnClickListener {
    public final SollavikMainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONArray pendingDeliveries;
        String deliveryJson = this.activity.sessionPrefs.getSavedPods();
        if (deliveryJson != null) {
            try {
                pendingDeliveries = new JSONArray(deliveryJson);
                int deliveryCount = pendingDeliveries.length();
                for (int j = 0; j < deliveryCount; ++j) {
                    JSONObject deliveryData = pendingDeliveries.getJSONObject(j);
                    // Entries that lack time or sbm, have a time of 0 or less, or have a non-zero
                    // sbm are skipped.
                    if (!deliveryData.isNull("time") && deliveryData.getLong("time") > 0L && !deliveryData.isNull("sbm") && deliveryData.getLong("sbm") == 0L) {
                        DeliveryStop stop = SollavikUtil.parsePod(deliveryData);
                        // tries and lastTried are zeroed, so the record is saved as if it had
                        // never been attempted.
                        stop.tries = 0;
                        stop.lastTried = 0L;
                        SollavikMainActivity.copyPodMediaFiles(this.activity, stop);
                        SollavikUtil.savePodRecord(this.activity, stop);
                    }
                }
            } catch (Exception e2) {
                Log.v("", e2.getMessage());
            }
        }
        if (!this.activity.started) {
            this.activity.startPod();
        }
    }

    public PendingSyncListener(SollavikMainActivity activity) {
        this.activity = activity;
    }
}
