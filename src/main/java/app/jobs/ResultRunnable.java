/*
 * Applies a grab result to the review screen, reading the task through handler.owner and the
 * screen through handler.activity. It first dismisses the task's progress dialog. For a
 * non-cancelled status it then either switches the activity into the grabbed-jobs view using the
 * parsed batch or, if no attempt succeeded, warns that the server was unreachable. A cancelled
 * status does nothing beyond closing the dialog.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

import api.Order;
import api.OrderBatch;
import app.events.SollavikUtil;
import app.listeners.JobListAdapter;

import java.util.ArrayList;

public class ResultRunnable implements Runnable {

	public final GrabResultHandler handler;
	public final Object status;
	public ResultRunnable(final GrabResultHandler handler, Object status)
	{
		this.handler = handler;
		this.status = status;
	}

	@Override
    public void run()
    {
		if (handler.owner.progressDialog != null)
		{
			if (handler.owner.progressDialog.isShowing())
			{
				handler.owner.progressDialog.dismiss();
			}
		}
        // TASK_STATUS_SUCCESS only means not cancelled; succeeded decides between showing the jobs
        // and showing the error.
        if (status.equals("TASK_STATUS_SUCCESS"))
		{
			if (handler.owner.succeeded)
			{
				OrderBatch grabbedBatch = handler.owner.response;
				// The FCM token is registered only when the batch reports pickupId equal to 1.
				if (grabbedBatch.pickupId == 1)
				{
					SollavikUtil.registerFcmToken(handler.activity.getApplicationContext());
				}
				
				ArrayList<Order> jobs = grabbedBatch.jobs;
				handler.owner.api.setReviewSoleOrgId(grabbedBatch.soleOrgId);
				
				// The selection is cleared before the adapter is rebuilt on the activity's jobs
				// list in mode 64. setJobs then supplies the grabbed orders and updateUi refreshes
				// the screen.
				handler.activity.mode = 64;
				handler.activity.selectedJobs.clear();
				
				handler.activity.jobsAdapter = new JobListAdapter(handler.activity, R.layout.listview_jobs, handler.activity.jobs, handler.activity.selectedJobs, 64);
				handler.activity.jobsListView.setAdapter(handler.activity.jobsAdapter);
				
				handler.activity.buttonBack.setText(R.string.button_text_release);
				handler.activity.buttonBack.setTextColor(handler.activity.resources.getColor(R.color.white));
				handler.activity.buttonBack.setBackgroundResource(R.drawable.button_red);
				handler.activity.buttonOk.setText(R.string.button_text_ok);
				handler.activity.buttonOk.setBackgroundResource(R.drawable.button_green);
				
				handler.activity.setJobs(jobs);
				handler.activity.updateUi();
			}
			else
			{
				//Show error
				try
				{
					// The alert appears only while the activity is in the foreground; otherwise
					// the failure passes silently. Any exception while building the alert is only
					// logged.
					if(handler.activity.isForeground)
					{
						AlertDialog alert = new AlertDialog.Builder(handler.activity).create();
						alert.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
						alert.setTitle(R.string.alertdialog_title_server_unreachable);
						alert.setMessage(handler.owner.resources.getString(R.string.alertdialog_message_server_unreachable));
						alert.setButton(DialogInterface.BUTTON_POSITIVE, handler.owner.resources.getString(R.string.button_text_ok), new ServerUnreachableOkListener(this));
						alert.show();
					}
				}
				catch(Exception ex)
				{
					Log.v("", ex.getMessage());
				}
			}
		}
    }
}
