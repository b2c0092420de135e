/*
 * Sends the requested availability to the server on a background HandlerThread, making up to three
 * attempts five seconds apart. The field available starts false and becomes true only when the
 * reply has ack "success" and stat "ok". The constructor parameter of the same name holds the
 * requested value. Either way, "TASK_STATUS_SUCCESS" goes to SetAvailableHandler, and
 * SetAvailableResultRunnable uses the field to decide what to store.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.os.Message;

import api.SollavikApi;
import app.listeners.AppPrefs;
import com.sollavik.app.SollavikMainActivity;
import threads.BackgroundThreads;

import org.json.JSONObject;

public class SetAvailableTask {
	public AppPrefs prefs = null;
	public boolean available = false;
	public int attempts = 0;

	public SetAvailableTask(final SollavikMainActivity activity, final boolean available) {
		prefs = new AppPrefs(activity.getApplicationContext());
		// Reset to false here because the field tracks confirmation, not the request.
		this.available = false;
		attempts = 0;

		// Set Available task
		final HandlerThread handlerThread = BackgroundThreads.startHandlerThread("SET_AVAILABLE_TASK");
		final Handler handler = new SetAvailableHandler(this, handlerThread.getLooper(),
				activity, available, handlerThread);
		// Define the code block to be executed
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					// Increment attempt count
					attempts++;
					String response = "", deviceId = prefs.getDeviceId();
					try {
						JSONObject postData = new JSONObject();
						// The unqualified name refers to the constructor parameter, which is the
						// requested value.
						postData.put("available", available);
						// Send request
						response = SollavikApi.postContent("https://api.service.example/v3/available.json",
								deviceId, "", postData.toString());
					} catch (Exception e) {
						Log.v("", e.getMessage());
					}
					if (!response.isEmpty()) {
						JSONObject json = new JSONObject(response);
						if (!json.isNull("ack") && json.getString("ack").equals("success")) {
							// Availability set successfully
							if (!json.isNull("stat") && json.getString("stat").equals("ok"))
								SetAvailableTask.this.available = true;
						}
					}
				} catch (Exception e) {
				}
				// For example, two unconfirmed replies each repost after 5 s; the third sends the
				// message with the field still false.
				if (SetAvailableTask.this.available) { // OK STATUS
					Message msg = new Message();
					msg.obj = "TASK_STATUS_SUCCESS";
					handler.sendMessage(msg);
				} else if (!SetAvailableTask.this.available && attempts < 3) { // RETRY TASK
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
