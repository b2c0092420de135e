package app.jobs;

import java.util.ArrayList;

import api.Order;
import app.events.SollavikUtil;

/**
 * Runs on the main thread after SyncJob's background work finishes.
 *
 * If the sync succeeded and the job mode is 2, persists all results:
 * - Resets the GCM registration flag when it was 1, and registers the FCM token when pickupId is 1.
 * - Saves the OrderBatch JSON, interval, soleOrgId, groupCode, tag and org list to AppPrefs.
 * - Marks downloaded = true when jobs were returned.
 * - Broadcasts the REFRESH action.
 */
public class SyncResultRunnable implements Runnable {
    public final SyncHandler handler;
    public final Object obj;

    public SyncResultRunnable(SyncHandler handler, Object obj) {
        this.handler = handler;
        this.obj = obj;
    }

    @Override
    public void run() {
        if (obj.equals("TASK_STATUS_SUCCESS")) {
            // Persists only a successfully parsed sync in mode 2; every other case leaves AppPrefs
            // untouched.
            if (handler.owner.synced && handler.owner.hasData && handler.mode == 2) {
                // Uses the value read when SyncJob was created, not the current preference.
                if (handler.owner.syncState == 1)
                    handler.owner.settings.setSbmGcmRegId(0);
                if (handler.owner.syncResult.pickupId == 1)
                    SollavikUtil.registerFcmToken(handler.context);

                ArrayList<Order> orders = handler.owner.syncResult.jobs;

                handler.owner.settings.setResult(handler.owner.syncResult.toJson().toString());
                handler.owner.settings.setInterval(handler.owner.syncResult.interval);
                handler.owner.settings.setSoleOrgId(handler.owner.syncResult.soleOrgId);
                handler.owner.settings.setSummary(handler.owner.syncResult.groupCode);
                handler.owner.settings.setScanCheck(handler.owner.syncResult.tag);
                handler.owner.settings.setOrgs(handler.owner.syncResult.orgsEnabled);

                // Downloaded is only ever set to true here; an empty job list leaves the previous
                // value.
                if (!orders.isEmpty())
                    handler.owner.settings.setDownloaded(true);

                // Broadcast comes last so receivers see all the values written above.
                SollavikUtil.broadcastMessage(handler.context, "{}", "com.sollavik.app.action.REFRESH");
            }
        }
    }
}
