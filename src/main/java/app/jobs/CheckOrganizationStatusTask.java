/*
 * Fetches the organization record on a background HandlerThread, making up to three attempts five
 * seconds apart. It then hands the task to ActivityTaskRunnable on the main thread. On a success
 * ack, the parsed OrderBatch goes into organization, success is set, and the reply's "review" flag
 * is stored in prefs. The message content is not passed on, so ActivityTaskRunnable must read
 * success and organization from the task itself.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import api.SollavikApi;
import api.OrderBatch;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import com.sollavik.app.SollavikMainActivity;
import threads.BackgroundThreads;
import callbacks.ActivityTaskRunnable;

import org.json.JSONObject;

public class CheckOrganizationStatusTask {
	public SollavikMainActivity activity = null;
	public AppPrefs prefs = null;
	public OrderBatch organization = null;
	public boolean success = false;
	/**
	 * Read once from prefs; when it is 1, requests include the stored GCM registration id.
	 */
	public final int reviewMode;
	public int attempts = 0;

	public CheckOrganizationStatusTask(SollavikMainActivity activity) {
		this.activity = activity;
		prefs = new AppPrefs(activity.getApplicationContext());
		organization = null;
		this.activity.getResources();
		success = false;

		reviewMode = prefs.getSbmGcmRegId();
		attempts = 0;

		// Check organization status
		final HandlerThread handlerThread = BackgroundThreads.startHandlerThread("DOWNLOAD_JOB_TASK");
		// Handles the single result message on the background looper, posts ActivityTaskRunnable
		// with the argument 3 to the main thread, then ends the thread.
		final Handler handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Handle return message from the task in the main (UI) thread
				new Handler(Looper.getMainLooper()).post(new ActivityTaskRunnable(CheckOrganizationStatusTask.this, activity, 3));
				handlerThread.quitSafely();
			}
		};
		// Define the code block to be executed
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					// Increment attempt count
					attempts++;
					String response = "", deviceId = prefs.getDeviceId(), gcmHash = "";
					// Any other reviewMode sends an empty gcmHash.
					if (reviewMode == 1)
						gcmHash = prefs.getGcmRegistrationId();
					// Send request
					response = SollavikApi.startOrRefreshJob(deviceId, gcmHash, 16, activity);
					if (!response.isEmpty()) {
						JSONObject json = new JSONObject(response);
						if (!json.isNull("ack") && json.getString("ack").equals("success")) {
							// Organization successfully retrieved
							organization = SollavikUtil.parseResult(response);
							success = true;

							// The review flag is parsed in its own try, so a reply without
							// "review" is logged and success stays set.
							try {
								JSONObject responseJson = new JSONObject(response);
								boolean reviewOn = responseJson.getBoolean("review");
								prefs.setReview(reviewOn);
							} catch (Exception e) {
								Log.e("CheckOrganizationStatus", "storeReviewSetting failed: ", e);
							}
						}
					}
				} catch (Exception e) {
					Log.v("", e.getMessage());
				}
				// For example, if the request throws or returns empty, attempts 1 and 2 repost
				// after 5 s each and attempt 3 sends the message with success still false.
				if (success) { // OK STATUS
					Message msg = new Message();
					msg.obj = "TASK_STATUS_SUCCESS";
					handler.sendMessage(msg);
				} else if (!success && attempts < 3) { // RETRY TASK
					handler.postDelayed(this, 5000L);
				} else { // TASK FAILED
					Message msg = new Message();
					msg.obj = "TASK_STATUS_SUCCESS";
					handler.sendMessage(msg);
				}
			}
		};
		// Run the task, returns messages via the handler
		handler.post(r);
	}
}
