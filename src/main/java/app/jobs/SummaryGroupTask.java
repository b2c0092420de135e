/*
 * Fetches the list of job groups for this device on a background thread, retrying every three
 * seconds up to five attempts until a reply is acknowledged. Each entry's id and name become a
 * KeyValuePair in the task's groups list. The outcome is passed as a submitted flag in a
 * completion message to SummaryGroupHandler, which hands it to the main thread.
 */
package app.jobs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import threads.BackgroundThreads;

import api.SollavikApi;
import api.KeyValuePair;

import app.listeners.AppPrefs;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryGroupTask {

  public AppPrefs prefs;
  public Resources resources;
  public Activity activity;
  /**
   * Built fresh on each acknowledged reply; stays null if no attempt succeeds.
   */
  public ArrayList<KeyValuePair> groups;
  /**
   * True once any reply is acknowledged, which also stops further retries.
   */
  public boolean submitted;
  public int attempts;

  public SummaryGroupTask(Activity refActivity) {
    activity = refActivity;
    prefs = new AppPrefs(refActivity.getApplicationContext());
    resources = activity.getResources();
    submitted = false;
    attempts = 0;

    HandlerThread handlerThread = BackgroundThreads.startHandlerThread("GET_SUMMARY_GROUP_TASK");
    SummaryGroupHandler mHandler = new SummaryGroupHandler(this, handlerThread.getLooper(), refActivity, handlerThread);

    mHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          attempts++;
          String content = "";
          String deviceId = prefs.getDeviceId();
          try {
            // A network error is logged and leaves content empty, so the attempt counts as failed
            // and is retried.
            content = SollavikApi.getContent("https://server.example/v3/jobs/groups.json", deviceId, "");
          } catch (Exception exception) {
            Log.v("", exception.getMessage());
          }

          if (!content.isEmpty()) {
            JSONObject jsonObject = new JSONObject(content);
            if (!jsonObject.isNull("ack") && jsonObject.getString("ack").equals("success")) {
              try {
                groups = new ArrayList<>();
                JSONArray groupsJson = jsonObject.getJSONArray("groups");
                // Each entry needs both id and name; a missing one throws and ends the loop.
                for (int i = 0; i < groupsJson.length(); i++) {
                  KeyValuePair group = new KeyValuePair();
                  String thisId = groupsJson.getJSONObject(i).getString("id");
                  Intrinsics.checkNotNullParameter(thisId, "thisId");
                  group.key = thisId;
                  String thisName = groupsJson.getJSONObject(i).getString("name");
                  Intrinsics.checkNotNullParameter(thisName, "thisName");
                  group.value = thisName;
                  groups.add(group);
                }
              } catch (JSONException exception) {
                Log.v("", exception.getMessage());
              }
              submitted = true;
            }
          }
        } catch (Exception exception) {
          Log.v("", exception.getMessage());
        }

        // Example: four empty replies give attempts 1 to 4 with a 3000 ms wait each; the fifth run
        // sends completion whatever its result.
        if (!submitted && attempts < 5) {
          mHandler.postDelayed(this, 3000);
        } else notifyCompletion(SummaryGroupTask.this, mHandler);
      }
    });
  }

  /**
   * The bundle carries the real outcome; the object is always the same marker the result runnable
   * checks for.
   */
  public static void notifyCompletion(SummaryGroupTask task, Handler mHandler) {
    Objects.requireNonNull(task);
    Message completeMessage = new Message();
    Bundle data = new Bundle();
    data.putBoolean("submitted", task.submitted);
    completeMessage.obj = "TASK_STATUS_SUCCESS";
    completeMessage.setData(data);
    mHandler.sendMessage(completeMessage);
  }
}
