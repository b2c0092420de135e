/*
 * Main-thread end of the reply task: it closes the progress dialog and, unless the task was
 * canceled, applies the parsed response or, after five failed attempts, shows a server-unreachable
 * dialog. On success the result dialog appears only in the foreground, but the state updates after
 * it always run. In order, these are token registration when pickupId is 1, the stored org id, the
 * review id, the job list and a UI refresh.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;
import app.events.SollavikUtil;

public class ReplyResultRunnable implements Runnable {
    public final ReplyHandler handler;
    public final Object status;

    public ReplyResultRunnable(ReplyHandler handler, Object status) {
        this.handler = handler;
        this.status = status;
    }

    @Override
    public void run() {
        // Close the progress dialog
        if (this.handler.owner.progressDialog != null && this.handler.owner.progressDialog.isShowing()) {
            this.handler.owner.progressDialog.dismiss();
        }

        if (status.equals("TASK_STATUS_SUCCESS")) {
            // succeeded is set in the same attempt that assigns response, so the reads of response
            // below never see its initial null.
            if (this.handler.owner.succeeded) {
                try {
                    if (this.handler.activity.isForeground) {
                        AlertDialog replyDialog = new AlertDialog.Builder(this.handler.activity).create();
                        replyDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                        String message;
                        // For accept the title follows the server's status; any other action
                        // always shows the rejected texts, whatever the response says.
                        if (this.handler.action.equals("accept")) {
                            if (this.handler.owner.response.status.equals("accepted")) {
                                replyDialog.setTitle(R.string.alertdialog_title_incoming_jobs_accepted);
                                message = this.handler.owner.resources.getString(R.string.alertdialog_message_incoming_jobs_accepted);

                            } else {
                                replyDialog.setTitle(R.string.alertdialog_title_incoming_jobs_not_accepted);
                                message = this.handler.owner.resources.getString(R.string.alertdialog_message_incoming_jobs_not_accepted);
                            }
                        } else {
                            replyDialog.setTitle(R.string.alertdialog_title_incoming_jobs_rejected);
                            message = this.handler.owner.resources.getString(R.string.alertdialog_message_incoming_jobs_rejected);
                        }

                        replyDialog.setMessage(message);
                        replyDialog.setButton(
                                DialogInterface.BUTTON_POSITIVE,
                                this.handler.owner.resources.getString(R.string.button_text_ok),
                                new ReplyOkListener(this)
                        );
                        replyDialog.show();
                    }

                } catch (Exception ex) {
                    Log.v("", ex.getMessage());
                }

                // Update FCM token
                if (this.handler.owner.response.pickupId == 1) {
                    SollavikUtil.registerFcmToken(this.handler.activity.getApplicationContext());
                }

                // Update review id and selected org id
                this.handler.owner.client.setReviewSoleOrgId(this.handler.owner.response.soleOrgId);
                // The review id and job list come from the same response; updateUi runs last, so
                // it sees the new values.
                this.handler.activity.reviewId = this.handler.owner.response.terminalId;

                // Update jobs list
                this.handler.activity.setJobs(this.handler.owner.response.jobs);

                // Update UI
                this.handler.activity.updateUi();

            } else {
                try {
                    // On failure no state is updated; only this error dialog is shown, and only in
                    // the foreground.
                    if (! this.handler.activity.isForeground) {
                        return;
                    }

                    AlertDialog errorDialog = new AlertDialog.Builder(this.handler.activity).create();
                    errorDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    errorDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                    errorDialog.setMessage(this.handler.owner.resources.getString(R.string.alertdialog_message_server_unreachable));
                    errorDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            this.handler.owner.resources.getString(R.string.button_text_ok),
                            new ReplyNoopListener(this)
                    );
                    errorDialog.show();

                } catch (Exception ex) {
                    Log.v("", ex.getMessage());
                }
            }
        }
    }
}
