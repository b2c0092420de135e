package app.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import threads.BackgroundThreads;
import api.SollavikApi;
import api.OrderBatch;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import org.json.JSONObject;

/**
 * Runs the sync job request on a background HandlerThread.
 *
 * The Runnable passes the GCM registration id when needed, calls SollavikApi.startOrRefreshJob,
 * parses a successful response into an OrderBatch, stores the review flag in AppPrefs
 * and sends a Message back through SyncHandler.
 *
 * If the response is not successful, the Runnable re-queues itself with a 5-second
 * delay until MAX_ATTEMPTS attempts have been made, then sends TASK_STATUS_SUCCESS regardless.
 *
 * SyncHandler then runs SyncResultRunnable on the main thread, which persists the parsed
 * OrderBatch through AppPrefs and broadcasts a REFRESH action.
 */
public class SyncJob {

    public AppPrefs settings;
    public OrderBatch syncResult;
    public boolean synced;
    public boolean hasData;
    public int syncState;
    public int attempts;

    public SyncJob(final Context context, final int mode) {
        settings = new AppPrefs(context);
        syncResult = null;
        synced = false;
        hasData = false;

        // Read once here; SyncResultRunnable later checks this copy and clears the stored value to
        // 0 when it was 1.
        syncState = settings.getSbmGcmRegId();
        attempts = 0;

        HandlerThread backgroundThread = BackgroundThreads.startHandlerThread("SYNC_JOB_TASK");
        final int MAX_ATTEMPTS = 5;
        final Handler handler = new SyncHandler(this, backgroundThread.getLooper(), mode, context, backgroundThread);

        final Runnable doInBackground = new Runnable() {
            @Override
            public void run() {
                try {
                    attempts++;
                    String response, gcmRegistrationId = "";
                    // A registration id is sent only in mode 2 with syncState 1; otherwise an
                    // empty string is sent.
                    if (mode == 2 && syncState == 1)
                        gcmRegistrationId = settings.getGcmRegistrationId();
                    response = SollavikApi.startOrRefreshJob(
                            settings.getDeviceId(),
                            gcmRegistrationId,
                            mode, context);

                    if (!response.isEmpty()) {
                        JSONObject json = new JSONObject(response);
                        // Only ack equal to "success" counts as synced; any other response leads
                        // to a retry.
                        if (!json.isNull("ack") && json.getString("ack").equals("success")) {
                            synced = true;
                            syncResult = SollavikUtil.parseResult(response);
                            hasData = true;
                            // If "review" is missing, the stored flag stays unchanged and the sync
                            // still counts as successful.
                            try {
                                JSONObject jsonResult = new JSONObject(response);
                                boolean review = jsonResult.getBoolean("review");
                                settings.setReview(review);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
                if (!synced) {
                    // Attempts 1 to 4 each re-queue this same Runnable 5 s later on the background
                    // looper. That gives at most 5 requests and four 5 s waits.
                    if (attempts < MAX_ATTEMPTS) {
                        handler.postDelayed(this, 5000);
                    } else {
                        // TASK_STATUS_SUCCESS is sent even after 5 failures; SyncResultRunnable
                        // checks synced, so nothing is persisted.
                        Message msg = new Message();
                        msg.obj = "TASK_STATUS_SUCCESS";
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = "TASK_STATUS_SUCCESS";
                    handler.sendMessage(msg);
                }
            }
        };

        handler.post(doInBackground);
    }
}
