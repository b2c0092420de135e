/*
 * Applies the outcome of a ReviewJobsTask on the main thread. On TASK_STATUS_SUCCESS it first
 * stops whichever loading indicator the action code started, then either loads the parsed jobs
 * into the review activity or shows a server-unreachable dialog. On TASK_STATUS_CANCELLED it only
 * dismisses the progress dialog. Any other action code leaves both indicators untouched.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.events.SollavikUtil;

import com.sollavik.app.R;

public class ReviewJobsResultTask implements Runnable {
    public final ReviewJobsHandler handler;
    public final Object status;

    public ReviewJobsResultTask(ReviewJobsHandler handler, Object status) {
        this.handler = handler;
        this.status = status;
    }

    @Override
    public void run() {
        if (status.equals("TASK_STATUS_SUCCESS")) {
            // 32 means the task opened a progress dialog; 16 means the load came from a swipe
            // refresh, which has no dialog.
            if (this.handler.dialogType == 32) {
                // Dismiss progress dialog
                if (this.handler.task.progressDialog != null && this.handler.task.progressDialog.isShowing()) {
                    this.handler.task.progressDialog.dismiss();
                }
            }
            else if (this.handler.dialogType == 16) {
                // Stop refreshing animation
                this.handler.activity.swipeRefreshLayout.setRefreshing(false);
            }

            // Proceed with parsing results
            if (this.handler.task.succeeded) {
                // A pickupId of 1 in the parsed result triggers FCM token registration before the
                // jobs are loaded.
                if (this.handler.task.result.pickupId == 1) {
                    SollavikUtil.registerFcmToken(this.handler.activity.getApplicationContext());
                }

                // Save unique sole organization ID
                this.handler.task.session.setReviewSoleOrgId(this.handler.task.result.soleOrgId);

                // Loading jobs into activity
                this.handler.activity.reviewId = this.handler.task.result.terminalId;
                this.handler.activity.setJobs(this.handler.task.result.jobs);
                this.handler.activity.updateUi();
            }
            else {
                // Server error alert dialog
                try {
                    // The alert appears only while the activity reports it is in the foreground.
                    // showError still runs for action 32 even when the alert is skipped.
                    if (this.handler.activity.isForeground) {
                        AlertDialog dialog = new AlertDialog.Builder(this.handler.activity).create();

                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        dialog.setTitle(R.string.alertdialog_title_server_unreachable);
                        dialog.setMessage(this.handler.task.resources.getString(R.string.alertdialog_message_server_unreachable));
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.handler.task.resources.getString(R.string.button_text_ok), new ReviewJobsOkListener(this));

                        dialog.show();
                    }

                    // Show error message
                    if (this.handler.dialogType == 32) {
                        // Loads with action 32 also get the activity's own error state;
                        // swipe-refresh loads get only the alert.
                        this.handler.activity.showError();
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
        }
        else if (status.equals("TASK_STATUS_CANCELLED")) {
            // Dismiss progress dialog
            if (this.handler.task.progressDialog != null && this.handler.task.progressDialog.isShowing()) {
                this.handler.task.progressDialog.dismiss();
            }
        }
    }
}
