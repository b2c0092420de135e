/*
 * Main-thread end of the release task: it closes the progress dialog and, unless the task was
 * canceled, shows a dialog. That is a result dialog built from the parsed response, or a
 * server-unreachable dialog if every attempt failed. A canceled task only closes the progress
 * dialog.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

public class ReleaseResultRunnable implements Runnable {
    public final ReleaseHandler handler;
    public final Object status;

    public ReleaseResultRunnable(ReleaseHandler handler, Object status) {
        this.handler = handler;
        this.status = status;
    }

    @Override
    public void run() {
        // Close the progress dialog
        if (handler.owner.progressDialog != null && handler.owner.progressDialog.isShowing()) {
            handler.owner.progressDialog.dismiss();
        }

        // Compares by value; TASK_STATUS_CANCELLED skips both branches, so nothing more happens
        // after the dismissal.
        if (status.equals("TASK_STATUS_SUCCESS")) {
            // succeeded false here means all five attempts failed without a cancel.
            if (handler.owner.succeeded) {
                try {
                    // While the activity is in the background no dialog is shown, and since this
                    // branch does nothing else the result is dropped.
                    if (! handler.activity.isForeground) {
                        return;
                    }

                    AlertDialog releaseDialog = new AlertDialog.Builder(handler.activity).create();
                    releaseDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                    String message;
                    // Any response status other than released gets the not-released title and
                    // message.
                    if (handler.owner.response.status.equals("released")) {
                        releaseDialog.setTitle(R.string.alertdialog_title_jobs_released);
                        message = handler.owner.resources.getString(R.string.alertdialog_message_jobs_released);

                    } else {
                        releaseDialog.setTitle(R.string.alertdialog_title_jobs_not_released);
                        message = handler.owner.resources.getString(R.string.alertdialog_message_jobs_not_released);
                    }

                    releaseDialog.setMessage(message);
                    releaseDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            handler.owner.resources.getString(R.string.button_text_ok),
                            new ReleaseOkListener(this)
                    );
                    releaseDialog.show();

                } catch (Exception ex) {
                    Log.v("", ex.getMessage());
                }

            } else {
                try {
                    if (! handler.activity.isForeground) {
                        return;
                    }

                    AlertDialog errorDialog = new AlertDialog.Builder(handler.activity).create();
                    errorDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    errorDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                    errorDialog.setMessage(handler.owner.resources.getString(R.string.alertdialog_message_server_unreachable));
                    errorDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            handler.owner.resources.getString(R.string.button_text_ok),
                            new ReleaseNoopListener(this)
                    );
                    errorDialog.show();

                } catch (Exception ex) {
                    Log.v("", ex.getMessage());
                }
            }
        }
    }
}
