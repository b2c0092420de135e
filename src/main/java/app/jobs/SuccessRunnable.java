/*
 * Finishes an arrival submission on the main thread after ResultHandler forwards the task's
 * status. For the finished status it counts the try on the retry record and saves it. When the
 * server acknowledged the arrival, it also stamps the submit time on the stored copy of that
 * record, and if a batch came back it writes the batch into preferences and broadcasts a refresh.
 * Stamping the submit time first migrates version 1 preference keys to version 2, then looks the
 * record up in the stored "arr" list by id and creation time.
 */
package app.jobs;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import api.Order;
import api.OrderBatch;
import api.RetryRecord;
import app.events.SollavikUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuccessRunnable implements Runnable {
    public final ResultHandler handler;
    public final Object status;

    @Override
    public void run() {
        if (status.equals("TASK_STATUS_SUCCESS")) {
            // The finished status is also sent after the last attempt, so the try count grows even
            // when no attempt was acknowledged.
            handler.record.tryCount += 1;
            handler.record.lastTriedTime = System.currentTimeMillis();
            SollavikUtil.saveArrivalRecord(handler.service.getApplicationContext(), handler.record);
            if (handler.task.acknowledged) {
                markRecordSubmitted(handler.service, handler.record.id, handler.record.createdTime);
                // parseResult can throw after acknowledged is set, leaving hasResponse false; the
                // batch handling is then skipped.
                if (handler.task.hasResponse) {
                    if (handler.task.response.pickupId == 1) {
                        SollavikUtil.registerFcmToken(handler.service.getApplicationContext());
                    }
                    OrderBatch batch = handler.task.response;
                    ArrayList<Order> jobs = batch.jobs;
                    handler.task.prefs.setResult(batch.toJson().toString());
                    handler.task.prefs.setInterval(batch.interval);
                    handler.task.prefs.setSoleOrgId(batch.soleOrgId);
                    handler.task.prefs.setSummary(batch.groupCode);
                    handler.task.prefs.setScanCheck(batch.tag);
                    if (!jobs.isEmpty()) {
                        handler.task.prefs.setDownloaded(true);
                    }
                    SollavikUtil.broadcastMessage(handler.service.getApplicationContext(), "{}",
                            "com.sollavik.app.action.REFRESH");
                }
            }
            // Cleared only for the finished status; any other status leaves the flag set.
            handler.service.arrUploadPending = false;
        }
    }

    public SuccessRunnable(ResultHandler handler, Object status) {
        this.handler = handler;
        this.status = status;
    }

    private void markRecordSubmitted(Service service, String id, long time) {
        SharedPreferences prefs = service.getApplicationContext()
                .getSharedPreferences("com.sollavik.app.Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
        int prefVersion = prefs.getInt("pref_ver", 1);
        // Each old key is moved only when the new key is absent, so a value already stored under
        // the new key wins. For example, "interval" 30000 with "int" already 60000 keeps 60000 and
        // just removes "interval".
        if (prefVersion == 1) { // migrate old keys to the version 2 preference keys
            if (prefs.contains("deliveries")) {
                editor.remove("deliveries");
                editor.apply();
            }

            if (prefs.contains("podMap")) {
                editor.remove("podMap");
                editor.apply();
            }

            // interval key yield precedence to newer property
            if (prefs.contains("interval")) {
                if (!prefs.contains("int")) {
                    editor.putInt("int", prefs.getInt("interval",
                            60000));
                }
                editor.remove("interval");
                editor.apply();
            }

            // downloaded key yield precedence to newer property
            if (prefs.contains("downloaded")) {
                if (!prefs.contains("dl")) {
                    editor.putBoolean("dl",
                            prefs.getBoolean("downloaded",
                                    false));
                }
                editor.remove("downloaded");
                editor.apply();
            }

            // previous location key yield precedence to newer property
            if (prefs.contains("previousLocation")) {
                if (!prefs.contains("prev_loc")) {
                    editor.putString("prev_loc",
                            prefs.getString("previousLocation",
                                    "{}"));
                }
                editor.remove("previousLocation");
                editor.apply();
            }
            // Written last so the migration runs once; later calls skip straight to the lookup.
            editor.putInt("pref_ver", 2);
            editor.apply();
        }
        // With no stored list the default "[]" yields no match and nothing is updated.
        String rawData = prefs.getString("arr", "[]");

        RetryRecord record = null;
        if (rawData != null) {
            try {
                JSONArray array = new JSONArray(rawData);
                int count = array.length();
                for (int i = 0; i < count; i ++) {
                    JSONObject obj = array.getJSONObject(i);
                    // A match needs both the id and the creation time, so two records sharing an
                    // id stay apart; the first match wins.
                    if (!obj.isNull("id") && !obj.isNull("time")
                            && obj.getString("id").equals(id)
                            && obj.getLong("time") == time) {
                        record = SollavikUtil.parseArrivalRecord(obj);
                        break;
                    }
                }
            } catch (Exception e) {
                // Unreadable stored data leaves record null
                Log.v("", e.getMessage());
            }
        }

        // Update submit time in record
        if (record != null) {
            // Only a found record is re-saved; a missing or unreadable entry leaves storage
            // unchanged.
            record.submitTime = System.currentTimeMillis();
            SollavikUtil.saveArrivalRecord(service.getApplicationContext(), record);
        }
    }
}
