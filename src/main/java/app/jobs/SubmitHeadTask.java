/*
 * Sends a heading record for a failed delivery to the server from a background HandlerThread,
 * retrying every five seconds until the server acknowledges it or five attempts have been made. On
 * acknowledgement it keeps the parsed response in public fields, and finish sends a status message
 * to SubmitHandler, which hands the task to SubmitResultTask on the main thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sollavik.app.SollavikTrackService;

import threads.BackgroundThreads;

import api.SollavikApi;
import api.FailedDelivery;
import api.OrderBatch;

import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitHeadTask {

    public int attempts;
    public boolean acknowledged;
    public boolean hasResponse;
    public OrderBatch response;
    public AppPrefs store;

    public SubmitHeadTask(final SollavikTrackService service, final FailedDelivery delivery) {

        store = new AppPrefs(service.getApplicationContext());

        response = null;
        acknowledged = false;
        hasResponse = false;
        attempts = 0;

        HandlerThread thread = BackgroundThreads.startHandlerThread("SUBMIT_HEAD_TO_LOCATION_TASK");

        final Handler handler = new SubmitHandler(this, thread.getLooper(), delivery, service, thread);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // submit to server
                    attempts++;
                    String result  = SollavikApi.sendHeading(store.getDeviceId(), "", delivery);
                    // An empty reply, or one whose ack is missing or not success, leaves
                    // acknowledged false and so counts as a failed attempt.
                    if (!result.isEmpty()) {
                        JSONObject acknowledgement = new JSONObject(result);
                        if (!acknowledgement.isNull("ack") && acknowledgement.getString("ack").equals("success")) {
                            acknowledged = true;
                            response = SollavikUtil.parseResult(result);
                            hasResponse = true;
                        }
                    }
                } catch (JSONException jsone) {
                    finish(SubmitHeadTask.this, handler);
                } catch (Exception e) {}
                // Attempts run at roughly 0, 5, 10, 15 and 20 seconds; after the fifth
                // unacknowledged one finish is sent anyway.
                if (acknowledged || attempts >= 5)
                    finish(SubmitHeadTask.this, handler);
                else {
                    handler.postDelayed(this, 5000);
                }
            }
        };
        handler.post(r);
    }

    public static void finish(SubmitHeadTask task, Handler handler) {

        Message msg = new Message();
        // Always the success status, even without acknowledgement; the receiver checks
        // acknowledged to tell the outcomes apart.
        msg.obj = "TASK_STATUS_SUCCESS";
        handler.sendMessage(msg);
    }

}
