/*
 * Fetches the summary for one group on its own handler thread. It retries until the server
 * acknowledges or five attempts have run. The constructor starts the thread and posts the first
 * attempt. The summary, colorCodes and submitted fields are written on that thread and read later
 * by SummaryResultRunnable through SummaryHandler. Exactly one message is sent, with the same
 * status string whatever the outcome; the real outcome is in its "submitted" flag.
 */
package app.jobs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.sollavik.app.activity.SummaryGroupActivity;

import threads.BackgroundThreads;

import api.SollavikApi;

import app.listeners.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryTask {
    public Activity activity;
    public AppPrefs prefs;
    public String summary;
    public String colorCodes;
    public Resources resources;
    public int attempts;
    public boolean submitted;

    public SummaryTask(SummaryGroupActivity activity, String selectedGroup) {
        this.activity = activity;
        prefs = new AppPrefs(activity.getApplicationContext());
        resources = activity.getResources();
        submitted = false;
        HandlerThread handlerThread = BackgroundThreads.startHandlerThread("GET_SUMMARY_TASK");
        Handler handler = new SummaryHandler(this, handlerThread.getLooper(), activity, handlerThread);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Every run counts as an attempt, including runs that end in an exception.
                    attempts += 1;
                    String deviceId = prefs.getDeviceId();
                    String inputLine = "";

                    try {
                        String url = "https://api.service.example/v3/jobs/summary.json?group_id=" + selectedGroup;
                        inputLine = SollavikApi.getContent(url, deviceId, "");

                    } catch (Exception e1) {
                        // A failed request leaves inputLine empty, so the attempt is not marked
                        // submitted and is retried.
                        Log.v("", e1.getMessage());
                    }
                    if (!inputLine.isEmpty()) {
                        JSONObject jsonObj = new JSONObject(inputLine);
                        if (!jsonObj.isNull("ack") && jsonObj.getString("ack").equals("success")) {
                            try {
                                summary = jsonObj.getString("summary");
                                colorCodes = jsonObj.getString("colors");
                            } catch (JSONException je) {
                                summary = "";
                            }
                            submitted = true;
                        }
                    }
                } catch (Exception ignored) {
                }
                // Five attempts with a 3000 ms wait between them give four waits, so a failing
                // fetch ends after about 12 seconds plus the request times.
                if (submitted || attempts >= 5) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("submitted", submitted);
                    message.obj = "TASK_STATUS_SUCCESS";
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    handler.postDelayed(this, 3000);
                }
            }
        };
        handler.post(runnable);
    }
}
