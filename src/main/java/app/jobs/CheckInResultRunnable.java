/*
 * Runs on the main thread with the status string that CheckInTask sent, closes the progress
 * dialog, and shows one of three alert dialogs. Only "TASK_STATUS_SUCCESS" leads to a dialog; a
 * cancelled result just closes the progress dialog. Which dialog appears depends on the owner
 * task's checkedIn and status fields, which the background run filled before it sent the message.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

public class CheckInResultRunnable implements Runnable {
	public final CheckInHandler handler;
	public final Object result;

	public CheckInResultRunnable(CheckInHandler handler, Object result) {
		this.handler = handler;
		this.result = result;
	}

	@Override
	public void run() {
		// The progress dialog may already be gone, for example after the user cancelled it, so it
		// is dismissed only while it is still showing.
		if (handler.owner.progressDialog != null && handler.owner.progressDialog.isShowing())
			handler.owner.progressDialog.dismiss();

		// sendResult sends this value even after every attempt has failed, so checkedIn, not the
		// string, separates success from failure.
		if (result.equals("TASK_STATUS_SUCCESS")) {
			try {
				AlertDialog alertDialog;
				if (handler.owner.checkedIn) { // OK STATUS
					// A success ack whose stat is not "ok" counts as a failed check-in, and so
					// does a missing stat, which leaves the empty default.
					if (handler.owner.status.equals("ok")) {
						// Log "vehicle_added" event
						handler.activity.logFCMVehicleAdded();

						// Show "Checked In" alert dialog
						alertDialog = new AlertDialog.Builder(handler.activity).create();
						alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
						alertDialog.setTitle(handler.owner.resources.getString(R.string.alertdialog_title_checked_in));
						alertDialog.setMessage(handler.owner.resources.getString(R.string.alertdialog_message_checked_in));
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								handler.owner.resources.getString(R.string.button_text_ok),
								new ConnectedDialogClickListener(CheckInResultRunnable.this));
					} else {
						// Show "Failed" alert dialog
						alertDialog = new AlertDialog.Builder(handler.activity).create();
						alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
						alertDialog.setTitle(handler.owner.resources.getString(R.string.alertdialog_title_check_in_failed));
						alertDialog.setMessage(handler.owner.resources.getString(R.string.alertdialog_message_check_in_failed));
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								handler.owner.resources.getString(R.string.button_text_ok),
								new CheckInFailedClickListener(CheckInResultRunnable.this));
					}
				} else { // TASK FAILED
					// Reached only when the third attempt ends without a success ack and the task
					// was not cancelled.
					alertDialog = new AlertDialog.Builder(handler.activity).create();
					alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
					alertDialog.setTitle(R.string.alertdialog_title_server_unreachable);
					alertDialog.setMessage(handler.owner.resources.getString(R.string.alertdialog_message_server_unreachable));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							handler.owner.resources.getString(R.string.button_text_ok),
							new ServerUnreachableClickListener(CheckInResultRunnable.this));
				}
				// Every branch above assigns alertDialog, so it is always set at this point.
				alertDialog.show();
			} catch (Exception e) {
				// Any exception while building or showing a dialog is logged, and no dialog is
				// shown.
				Log.v("", e.getMessage());
			}
		}
	}
}
