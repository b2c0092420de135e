/*
 * Runs on the main thread once a heading submission ends, whatever its outcome. It records the try
 * on the delivery, and when the server acknowledged it also migrates old preference keys, stamps
 * the submit time on the matching queued head record, stores the server's response through
 * AppPrefs and broadcasts a refresh. Last it clears the service's pending-upload flag.
 */
package app.jobs;

import android.app.Service;
import android.content.SharedPreferences;
import android.util.Log;

import api.FailedDelivery;
import api.Order;

import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitResultTask implements Runnable {

    public final SubmitHandler handler;
    public final Object result;

    public SubmitResultTask(SubmitHandler handler, Object result) {

        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {

        // SubmitHeadTask.finish only ever sends this string, so this branch runs after every
        // submission, acknowledged or not.
        if (result.equals("TASK_STATUS_SUCCESS")) {

            // update count and last try time before saving
            handler.delivery.tryCount++;
            handler.delivery.lastTriedTime = System.currentTimeMillis();
            // Saved before the acknowledgement check, so an unacknowledged attempt still leaves
            // its count and time stored.
            SollavikUtil.saveHeadRecord(handler.service.getApplicationContext(), handler.delivery);

            // only when the server acknowledged the head
            if (handler.task.acknowledged) {

                Service service = handler.service;
                String id = handler.delivery.id;
                long createdTime = handler.delivery.createdTime;
                SharedPreferences prefs = service.getApplicationContext()
                        .getSharedPreferences("com.sollavik.app.Pref", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.apply();

                // move old preference keys to version 2
                if (prefs.getInt("pref_ver", 1) == 1) {
                    if (prefs.contains("deliveries")) {
                        editor.remove("deliveries");
                        editor.apply();
                    }
                    if (prefs.contains("podMap")) {
                        editor.remove("podMap");
                        editor.apply();
                    }
                    if (prefs.contains("interval")) {
                        if (!prefs.contains("int"))
                            editor.putInt("int", prefs.getInt("interval", 60000));
                        editor.remove("interval");
                        editor.apply();
                    }
                    if (prefs.contains("downloaded")) {
                        if (!prefs.contains("dl"))
                            editor.putBoolean("dl", prefs.getBoolean("downloaded", false));
                        editor.remove("downloaded");
                        editor.apply();
                    }
                    if (prefs.contains("previousLocation")) {
                        if (!prefs.contains("prev_loc"))
                            editor.putString("prev_loc", prefs.getString("previousLocation", "{}"));
                        editor.remove("previousLocation");
                        editor.apply();
                    }
                    editor.putInt("pref_ver", 2);
                    editor.apply();
                }

                // find the queued head with the same id and creation time
                FailedDelivery queued = null;
                // The queue is a JSON array of head objects; a missing key falls back to an empty
                // array, and entries lacking id or time are skipped.
                String heads = prefs.getString("head", "[]");
                if (heads != null) {
                    try {
                        JSONArray array = new JSONArray(heads);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (!item.isNull("id") && !item.isNull("time")
                                    && item.getString("id").equals(id) && item.getLong("time") == createdTime) {
                                queued = SollavikUtil.parseHeadRecord(item);
                                break;
                            }
                        }
                    } catch (Exception e) { Log.v("", e.getMessage()); }
                }
                // queued stays null when nothing matches or the stored array cannot be parsed, and
                // then no submit time is saved.
                if (queued != null) {

                    queued.submitTime = System.currentTimeMillis();
                    SollavikUtil.saveHeadRecord(service.getApplicationContext(), queued);
                }

                // hasResponse is only set alongside acknowledged, so this needs a parsed server
                // reply.
                if (handler.task.hasResponse) {

                    if (handler.task.response.pickupId == 1)
                        SollavikUtil.registerFcmToken(handler.service.getApplicationContext());

                    ArrayList<Order> jobs = handler.task.response.jobs;

                    // store the latest server response
                    AppPrefs store = handler.task.store;
                    store.setResult(handler.task.response.toJson().toString());
                    store.setInterval(handler.task.response.interval);
                    store.setSoleOrgId(handler.task.response.soleOrgId);
                    store.setSummary(handler.task.response.groupCode);
                    store.setScanCheck(handler.task.response.tag);
                    // This path only sets the downloaded flag, and only when the response holds at
                    // least one job.
                    if (!jobs.isEmpty())
                        store.setDownloaded(true);

                    // update activity
                    SollavikUtil.broadcastMessage(handler.service.getApplicationContext(),"{}", "com.sollavik.app.action.REFRESH");
                }
            }

            // Cleared for every finished submission, since the success status is the only one
            // sent.
            handler.service.headUploadPending = false;
        }
    }
}
