/*
 * Reports a job error to the API from a dedicated background HandlerThread, trying up to five
 * times at five-second intervals. The retry runnable and the completion handler share that thread,
 * so attempts and succeeded are only touched there. Once an ack of "success" arrives or the
 * attempts run out, a completion message makes the handler quit the thread. Nothing is done with
 * the outcome on the main thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import threads.BackgroundThreads;
import api.SollavikApi;
import app.listeners.AppPrefs;
import com.sollavik.app.SollavikTrackService;

import org.json.JSONObject;

public class SubmitErrorTask {
    public AppPrefs prefs;
    public boolean succeeded = false;
    public int attempts = 0;

    public SubmitErrorTask(SollavikTrackService service, String jobId, String errorMessage) {
        prefs = new AppPrefs(service.getApplicationContext());

        final HandlerThread thread = BackgroundThreads.startHandlerThread("SUBMIT_ERROR_TASK");

        final Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message message) {
                super.handleMessage(message);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // nothing to do on the main thread
                    }
                });
                thread.quitSafely();
            }
        };

        // Report the error, retrying up to five attempts
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    attempts++;
                    String postData = SollavikApi.reportJobError(prefs.getDeviceId(), "", jobId, errorMessage);
                    if (!postData.isEmpty()) {
                        JSONObject json = new JSONObject(postData);
                        if (!json.isNull("ack") && json.getString("ack").equals("success")) {
                            succeeded = true;
                        }
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
                // Attempts 1 to 4 without success repost after 5000 ms; the fifth ends the loop
                // either way.
                if (succeeded || attempts >= 5) {
                    Message msg = new Message();
                    msg.obj = "TASK_STATUS_SUCCESS";
                    handler.sendMessage(msg);
                } else {
                    handler.postDelayed(this, 5000L);
                }
            }
        });
    }

}
