/*
 * Sends a check-in code and the device position to the server on a dedicated HandlerThread while a
 * cancellable progress dialog is shown. The runnable makes up to three attempts five seconds apart
 * and sets status and checkedIn from the JSON reply. It then reports once through sendResult to
 * CheckInHandler, which passes the outcome to CheckInResultRunnable on the main thread. Cancelling
 * the dialog sets cancelled and reposts the runnable, so a result is still reported. The public
 * fields are shared by the worker thread, the handler and the main thread.
 */
package app.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.SollavikApi;
import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import org.json.JSONObject;

public class CheckInTask {
	public SollavikMainActivity activity = null;
	public AppPrefs prefs = null;
	public Dialog progressDialog = null;
	public Resources resources = null;
	/**
	 * cancelled is written on the main thread and read on the worker. reported prevents a second
	 * result when a cancel arrives after an attempt has already reported.
	 */
	public boolean cancelled = false, checkedIn = false, reported = false;
	public String status = "";
	/**
	 * Counts runs of the request; retries stop once it reaches 3.
	 */
	public int attempts = 0;

	public CheckInTask(final SollavikMainActivity activity, final String code,
					   final Double deviceLat, final Double deviceLng) {
		this.activity = activity;
		prefs = new AppPrefs(activity.getApplicationContext());
		resources = this.activity.getResources();

		final String apiUrl = "https://api.service.example/v3/check_in.json";

		// Show progress dialog
		String pdTitle = resources.getString(R.string.progressdialog_title_checking_in),
				pdMessage = resources.getString(R.string.progressdialog_message_checking_in),
				pdSecondButton = resources.getString(R.string.alertdialog_item_cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
		builder.setView(dialogView);
		TextView titleView = dialogView.findViewById(R.id.title);
		TextView contentView = dialogView.findViewById(R.id.content);
		titleView.setText(pdTitle);
		contentView.setText(pdMessage);
		// Cancelable, so a back press cancels the dialog and fires the OnCancelListener registered
		// below.
		builder.setCancelable(true);
		builder.setNegativeButton(pdSecondButton, PodDialogClickListener5.INSTANCE);
		progressDialog = builder.create();
		Window window = progressDialog.getWindow();
		if (window != null)
			window.setBackgroundDrawableResource(android.R.color.transparent);
		progressDialog.show();

		// Check in task
		final HandlerThread handlerThread = new HandlerThread("CHECK_IN_TASK");
		// The thread is started first so getLooper has a looper to return; both the runnable and
		// the result message run on it.
		handlerThread.start();
		final Handler handler = new CheckInHandler(this, handlerThread.getLooper(),
				activity, handlerThread);
		// Define the code block to be executed
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				// A run posted by a cancel reports it, unless an attempt has already reported.
				if (cancelled) {
					if (!reported) sendResult(CheckInTask.this, handler);
					return;
				}
				try {
					// Increment attempt count
					attempts++;
					String response = "", deviceId = prefs.getDeviceId();
					try {
						JSONObject postData = new JSONObject();
						postData.put("code", code);
						postData.put("lat", deviceLat);
						postData.put("lng", deviceLng);
						// Send request
						response = SollavikApi.postContent(apiUrl, deviceId, "", postData.toString());
					} catch (Exception e) {
						Log.v("", e.getMessage());
					}
					// An empty response, left by a failed post, skips parsing and counts as a
					// failed attempt.
					if (!response.isEmpty()) {
						JSONObject json = new JSONObject(response);
						if (!json.isNull("ack") && json.getString("ack").equals("success")) {
							// Vehicle checked in successfully
							if (!json.isNull("stat"))
								status = json.getString("stat");
							// Any success ack sets checkedIn; the stat value later decides which
							// dialog is shown.
							checkedIn = true;
						}
					}
				} catch (Exception e) {
					Log.v("", e.getMessage());
				}
				if (checkedIn) { // OK STATUS
					sendResult(CheckInTask.this, handler);
				} else if (!cancelled && attempts < 3) { // RETRY TASK
					handler.postDelayed(this, 5000L);
				} else { // TASK FAILED
					sendResult(CheckInTask.this, handler);
				}
			}
		};
		// Run the task, returns messages via the handler
		handler.post(r);
		// Cancelling removes a pending delayed retry and posts r at once, so r's cancelled branch
		// sends "TASK_STATUS_CANCELLED" unless a result was already reported.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					cancelled = true;
					// Stop the task on cancel
					handler.removeCallbacks(r);
					handler.post(r);
				} catch (Exception e) {
					Log.v("", e.getMessage());
				}
			}
		});
	}

	/**
	 * Marks the task as reported, then sends "TASK_STATUS_CANCELLED" if cancelled is set and
	 * "TASK_STATUS_SUCCESS" otherwise, even when no check-in happened; the result runnable reads
	 * checkedIn to tell these cases apart.
	 */
	public static void sendResult(CheckInTask task, Handler handler) {
		task.reported = true;
		Message msg = new Message();
		msg.obj = task.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
		handler.sendMessage(msg);
	}
}
