/*
 * Shows a cancelable progress dialog and polls a grab-open-jobs request for the given job ids on a
 * background HandlerThread. It retries every 5 seconds until a reply has ack "success" or five
 * attempts have run. The worker runnable and the dialog's cancel listener both write the shared
 * fields cancelled, succeeded, attempts and response. Either path ends by sending a status message
 * to GrabResultHandler, and ResultRunnable later reads response and succeeded through its owner.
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

import com.sollavik.app.SollavikReviewActivity;
import com.sollavik.app.R;

import api.SollavikApi;
import api.OrderBatch;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;

import java.util.ArrayList;

import org.json.JSONObject;

public class GrabJobsTask {
	public Dialog progressDialog;
	public AppPrefs api;
	public OrderBatch response;
	public Resources resources;
	/**
	 * Set from the dialog's cancel listener. It stops the polling loop from scheduling more
	 * attempts and makes sendResult report TASK_STATUS_CANCELLED.
	 */
	public boolean cancelled;
	/**
	 * True only after a reply parsed with ack equal to "success"; response is assigned just before
	 * it.
	 */
	public boolean succeeded;
	/**
	 * Counts attempts started, including ones that threw, and is compared with the local maximum
	 * of 5.
	 */
	public int attempts;
	
	public GrabJobsTask(final SollavikReviewActivity activity, final ArrayList<String> jobIds) {

		api = new AppPrefs(activity.getApplicationContext());
		response = null;
	    resources = activity.getResources();
	    // Five attempts are spaced 5000 ms apart and the first runs at once, so the fifth starts
	    // no sooner than 20 seconds after the first, plus the time each request takes.
	    int maximumAttempts = 5;
	    cancelled = false;
	    succeeded = false;
	    attempts = 0;
	    	   
	    String title = resources.getString(R.string.progressdialog_title_grabbing_jobs);
		String message = resources.getString(R.string.progressdialog_message_grabbing_jobs);
		String secondButton = resources.getString(R.string.alertdialog_item_cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
		builder.setView(dialogView);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title);
		TextView contentText = (TextView) dialogView.findViewById(R.id.content);
		titleText.setText(title);
		contentText.setText(message);
		// Cancelable, so Back or an outside touch cancels the dialog and triggers the cancel
		// listener set below.
		builder.setCancelable(true);
		builder.setNegativeButton(secondButton, PodDialogClickListener5.INSTANCE);
		progressDialog = builder.create();
		Window window = progressDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
		progressDialog.show();
		
		// Requests run on this thread, not the UI thread. GrabResultHandler quits it once a result has
		// been handled.
		HandlerThread handlerThread = new HandlerThread("GRAB_OPEN_JOB_TASK");
		handlerThread.start();
		
		final Handler handler = new GrabResultHandler(this, handlerThread.getLooper(), activity, handlerThread);
	    
		final Runnable runnable = new Runnable() {
	        @Override
	        public void run() {	        	
	            if (cancelled)
	            {
	            	return;
	            }
	            String content = "";
	        	try
	        	{
	        		// Incremented before the request, so a failing or throwing call still uses up
	        		// an attempt.
	        		attempts++;
	        		content = SollavikApi.grabOpenJobs(api.getDeviceId(), "", jobIds);
	        		// Each of these leaves succeeded false and counts the attempt as failed: an
	        		// empty body, a missing or null ack, or any ack other than "success".
	        		// Exceptions are swallowed with the same effect.
	        		if (!content.isEmpty())
					{
	        			JSONObject object = new JSONObject(content);
		            	if (!object.isNull("ack"))
		        		{
		        			String ack = object.getString("ack");
		        			if (ack.equals("success"))
		        			{
		        				response = SollavikUtil.parseResult(content);
		        				succeeded = true;
		        			}
		        		}
					}
	        	}
				catch (Exception e)
				{}
	            //Send message to handler to indicate the status of the task
	            if (succeeded || attempts >= maximumAttempts)
	            {
	            	sendResult(GrabJobsTask.this, handler);
	            }
	            else if (!cancelled)
	            {
	            	// Re-posts this same runnable, so removeCallbacks in the cancel listener can
	            	// drop a pending retry.
	            	handler.postDelayed(this,5000);	
	            }
	        }
		};
		handler.post(runnable);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try
				{
					// A run that is already in progress when this is set schedules no further
					// attempt; the runnable posted below then sends the cancelled result.
					cancelled = true;
					handler.removeCallbacks(runnable);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Skips the send when the worker has already sent one, which it does
							// on success or at the attempt limit.
							if (!succeeded && attempts < maximumAttempts)
							{
								sendResult(GrabJobsTask.this, handler);
							}
						}
					});
				}
				catch(Exception ex)
				{
					Log.v("", ex.getMessage());
				}
			}
		});
	}

	public static void sendResult(GrabJobsTask task, Handler handler) {
		Message message = new Message();
		// The status only says whether the task was cancelled; whether data arrived is read from
		// succeeded.
		message.obj = task.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
		handler.sendMessage(message);
	}
}
