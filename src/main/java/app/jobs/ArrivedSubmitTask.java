package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import threads.BackgroundThreads;
import api.SollavikApi;
import api.OrderBatch;
import api.RetryRecord;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import com.sollavik.app.SollavikTrackService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits an arrival record on a background thread, retrying up to five
 * attempts, and reports completion to a ResultHandler.
 */
public class ArrivedSubmitTask {
    public AppPrefs prefs;
    public OrderBatch response = null;
    public boolean acknowledged = false;
    public boolean hasResponse = false;
    public int attempts = 0;

    /**
     * Always sends "TASK_STATUS_SUCCESS", even when the server never acknowledged. SuccessRunnable
     * tells the outcomes apart through task.acknowledged.
     */
    public static void sendSuccess(ArrivedSubmitTask task, Handler handler) {
        final Message msg = new Message();
        msg.obj = "TASK_STATUS_SUCCESS";
        handler.sendMessage(msg);
    }

    public ArrivedSubmitTask(final SollavikTrackService pService, final RetryRecord pRecord) {
        prefs = new AppPrefs(pService.getApplicationContext());

        // Prepare the background thread and the main thread handler
        final HandlerThread thread = BackgroundThreads.startHandlerThread("SUBMIT_ARRIVED_AT_LOCATION_TASK");
        // The handler runs on the background looper, so the network call stays off the main
        // thread. ResultHandler quits that thread on the first message.
        final Handler handler = new ResultHandler(this, thread.getLooper(), pRecord, pService, thread);

        // Submit the arrival, retrying until acknowledged or out of attempts
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The attempt is counted before the call, so a call that throws still uses up
                    // one of the five attempts.
                    attempts++;
                    String postData = SollavikApi.markArrived(prefs.getDeviceId(),"", pRecord);
                    if (!postData.isEmpty()) {
                        JSONObject json = new JSONObject(postData);
                        if (!json.isNull("ack") && json.getString("ack").equals("success")) {
                            acknowledged = true;
                            response = SollavikUtil.parseResult(postData);
                            hasResponse = true;
                        }
                    }
                } catch (JSONException e) { // finish the task on an unreadable response
                    sendSuccess(ArrivedSubmitTask.this, handler);
                } catch (Exception e) {
                    // Do nothing here, just resend the delayed loop later
                }
                // The first attempt runs at once. With 5-second gaps, the fifth attempt starts
                // about 20 seconds later, plus the time the calls themselves take.
                if (acknowledged || attempts >= 5) {
                    sendSuccess(ArrivedSubmitTask.this, handler);
                } else {
                    handler.postDelayed(this, 5 * 1000L);
                }
            }
        });
    }
}
