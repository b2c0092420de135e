/*
 * Shows the outcome of a job reattempt on the main thread and, on success, stores the returned
 * batch. It closes the progress dialog and does nothing more for a cancelled status. For
 * TASK_STATUS_SUCCESS it branches on task.succeeded: a server answer gives a reset or not-reset
 * dialog, saved preferences and a refresh broadcast, while exhausted retries give a
 * server-unreachable dialog.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import api.Order;

import app.events.SollavikUtil;

import java.util.ArrayList;

public class ReattemptResultRunnable implements Runnable {

    public final ReattemptHandler handler;
    /**
     * The string built by ReattemptJobTask.sendResultStatus, compared with equals below.
     */
    public final Object status;

    public ReattemptResultRunnable(ReattemptHandler reattemptHandler, Object object) {
        handler = reattemptHandler;
        status = object;
    }

    @Override
    public void run() {
        ReattemptJobTask task = handler.task;
        SollavikMainActivity activity = handler.activity;
        // A cancel has already closed the dialog, so it is dismissed only while still showing.
        if ((task.progressDialog != null) && task.progressDialog.isShowing()) { task.progressDialog.dismiss(); }
        // TASK_STATUS_CANCELLED is the only other status sent and gets no further handling.
        if (status.equals("TASK_STATUS_SUCCESS")) {
            if (task.succeeded) {
                try {
                    // Dialogs appear only while the activity is resumed; the saving steps after
                    // this try run either way.
                    if (activity.isResumed) {
                        AlertDialog alertBuilder = new AlertDialog.Builder(activity).create();
                        Window dialogWindow = alertBuilder.getWindow();
                        dialogWindow.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        String message;
                        // An acknowledged request can still carry a status other than "ok"; that
                        // case is shown as not reset, yet its result is saved and broadcast
                        // exactly like a reset one.
                        if (task.result.status.equals("ok")) {
                            alertBuilder.setTitle(R.string.alertdialog_title_job_reset);
                            message = task.resources.getString(R.string.alertdialog_message_job_reset);
                        }
                        else {
                            alertBuilder.setTitle(R.string.alertdialog_title_job_not_reset);
                            message = task.resources.getString(R.string.alertdialog_message_job_not_reset);
                        }
                        alertBuilder.setMessage(message);
                        final DialogInterface.OnClickListener listener = new ReattemptOkListener(this);
                        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, task.resources.getString(R.string.button_text_ok), listener);
                        alertBuilder.show();
                    }
                }
                catch (Exception exception) { Log.v("", exception.getMessage()); }
                // Placed outside the try, so the saving steps run even if building the dialog
                // threw and was only logged.
                if (task.result.pickupId == 1) { SollavikUtil.registerFcmToken(activity.getApplicationContext()); }
                ArrayList<Order> jobs = task.result.jobs;
                // The whole batch is stored as JSON, with selected fields also saved through their
                // own AppPrefs setters.
                task.sessionManager.setResult(task.result.toJson().toString());
                task.sessionManager.setInterval(task.result.interval);
                task.sessionManager.setSoleOrgId(task.result.soleOrgId);
                task.sessionManager.setSummary(task.result.groupCode);
                task.sessionManager.setScanCheck(task.result.tag);
                // The downloaded flag is only set here, never cleared, so an empty job list leaves
                // the earlier stored value in place.
                if (!jobs.isEmpty()) { task.sessionManager.setDownloaded(true); }
                // Sent with an empty JSON payload after all preferences are written, so receivers
                // of the REFRESH action read the new values.
                SollavikUtil.broadcastMessage(activity.getApplicationContext(), "{}", "com.sollavik.app.action.REFRESH");
            }
            else {
                try {
                    // Reached when five attempts passed without an ack of "success"; any error
                    // while building the dialog is logged and ignored.
                    if (activity.isResumed) {
                        AlertDialog alertBuilder = new AlertDialog.Builder(activity).create();
                        Window dialogWindow = alertBuilder.getWindow();
                        dialogWindow.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertBuilder.setTitle(R.string.alertdialog_title_server_unreachable);
                        alertBuilder.setMessage(task.resources.getString(R.string.alertdialog_message_server_unreachable));
                        final DialogInterface.OnClickListener listener = new ReattemptServerErrorListener(this);
                        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, task.resources.getString(R.string.button_text_ok), listener);
                        alertBuilder.show();
                    }
                }
                catch (Exception exception) { Log.v("", exception.getMessage()); }
            }
        }
    }

}
