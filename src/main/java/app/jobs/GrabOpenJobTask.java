/*
 * Asks the server to transfer a list of jobs to a target and then polls the transfer's status, all
 * on a dedicated background thread while a cancellable progress dialog is shown. The constructor
 * shows the dialog, starts the thread and posts one worker runnable. That runnable retries the
 * transfer request and, once it is acknowledged, polls until the status leaves pending. Its
 * outcome goes as a single message to GrabJobHandler, which hands it to the main thread and ends
 * the background thread. On the main thread the result is shown and saved into the app
 * preferences, or a transfer that had already started is cancelled on the server.
 */
package app.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import api.SollavikApi;
import api.Order;
import api.OrderBatch;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import app.listeners.ForceDownloadJobsRunnable;
import app.listeners.PodDialogClickListener5;

import java.util.ArrayList;

import org.json.JSONObject;

public class GrabOpenJobTask {
    public Dialog progressDialog;
    public AppPrefs session;
    /**
     * Parsed final status response; it stays null until the polling loop sees a non-pending
     * status.
     */
    public OrderBatch result;
    public Resources resources;
    /**
     * Shared by the worker and the cancel listener. cancelled is set once by a dialog cancel and
     * never cleared. success means the polling loop was left, either on a final status or on
     * cancel. reported stops a second result message for the same task.
     */
    public boolean cancelled, success, reported;
    /**
     * Counts transfer requests, not status polls; the worker gives up after the fifth.
     */
    public int pollCount;
    /**
     * Transfer id from an acknowledged request; it stays empty until then, and the cancel path
     * checks it to decide whether the server must be told.
     */
    public String tid;

    /**
     * Cancelled takes priority over success. A run that ran out of attempts still reports
     * TASK_STATUS_SUCCESS, so the result runnable checks task.success to tell a real success from
     * an unreachable server. Setting reported first lets the run posted by a cancel see that a
     * report has already gone out.
     */
    public static void sendResult(GrabOpenJobTask task, Handler handler) {
        task.reported = true;
        Message message = new Message();
        if (task.cancelled) {
            message.obj = "TASK_STATUS_CANCELLED";
        } else {
            message.obj = "TASK_STATUS_SUCCESS";
        }
        handler.sendMessage(message);
    }

    public GrabOpenJobTask(final SollavikMainActivity activity, final ArrayList<String> jobRefs, final String target, final String remarks) {
        session = new AppPrefs(activity.getApplicationContext());
        result = null;
        resources = activity.getResources();
        tid = "";
        cancelled = false;
        success = false;
        pollCount = 0;

        String titleString = resources.getString(R.string.progressdialog_title_transferring_jobs);
        String messageString = resources.getString(R.string.progressdialog_message_transferring_jobs, target);
        String cancelButtonString = resources.getString(R.string.alertdialog_item_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);

        TextView titleView = dialogView.findViewById(R.id.title);
        TextView contentView = dialogView.findViewById(R.id.content);

        titleView.setText(titleString);
        contentView.setText(messageString);

        // A back press or a touch outside cancels the dialog, which fires the cancel listener set
        // at the end of the constructor.
        builder.setCancelable(true);

        PodDialogClickListener5 checklistItemAction = PodDialogClickListener5.checklistItemAction;

        builder.setNegativeButton(cancelButtonString, checklistItemAction);

        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the inflated custom layout supply the dialog's whole look.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        progressDialog = dialog;
        dialog.show();

        HandlerThread thread = new HandlerThread("GRAB_OPEN_JOB_TASK");
        thread.start();
        // The handler runs on the new thread's looper, so the worker, its retries and the run
        // re-posted by a cancel all execute one at a time on that thread, never on the main
        // thread.
        final Handler handler = new GrabJobHandler(this, thread.getLooper(), activity, target, thread);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A run posted by a cancel reports it, unless an attempt has already reported.
                if (cancelled) {
                    if (!reported) sendResult(GrabOpenJobTask.this, handler);
                    return;
                }
                try {
                    // Counted before the request, so an attempt that throws still uses up one of
                    // the five.
                    pollCount++;
                    String sendMessageResponse = SollavikApi.transferJobs(session.getDeviceId(), "", jobRefs, target, remarks);
                    // An empty response or an ack other than success leaves success false and
                    // falls through to the retry check.
                    if (!sendMessageResponse.isEmpty()) {
                        JSONObject sendMessageJson = new JSONObject(sendMessageResponse);
                        if (!sendMessageJson.isNull("ack") && sendMessageJson.getString("ack").equals("success")) {
                            // The id is saved before polling, so a later cancel can still ask the
                            // server to drop this transfer.
                            tid = sendMessageJson.getString("tid");
                            // Poll the transfer status until it is no longer pending or the user cancels.
                            boolean result = false;
                            while (!result) {
                                if (cancelled) {
                                    break;
                                }
                                String authToken = session.getDeviceId();
                                // The current time in milliseconds is appended as the query, so
                                // every poll uses a different URL.
                                String getContentUrl = "https://api.service.example/v3/jobs/transfer/" + tid + "/status.json?" + System.currentTimeMillis();
                                String getContentResponse = SollavikApi.getContent(getContentUrl, authToken, "");
                                if (!getContentResponse.isEmpty()) {
                                    JSONObject getContentJson = new JSONObject(getContentResponse);
                                    // Only a successful ack with a stat other than pending ends
                                    // polling; a reply without stat keeps the loop going.
                                    if (!getContentJson.isNull("ack") && getContentJson.getString("ack").equals("success") && !getContentJson.isNull("stat") && !getContentJson.getString("stat").equals("pending")) {
                                        GrabOpenJobTask.this.result = SollavikUtil.parseResult(getContentResponse);
                                        result = true;
                                    }
                                }
                                if (!result) {
                                    try {
                                        // Waits 3 seconds between polls. Polls have no limit, so
                                        // only a final status or a cancel ends this loop.
                                        Thread.sleep(3000);
                                    } catch (InterruptedException ex) {
                                        Log.v("", ex.getMessage());
                                    }
                                }
                            }
                            // Also reached when the loop breaks on cancel; sendResult then reports
                            // the cancel because it checks cancelled first.
                            success = true;
                        }
                    }
                } catch (Exception ex) {
                    // An exception thrown while polling also lands here, so the whole transfer
                    // request is sent again on the next attempt.
                    Log.v("", ex.getMessage());
                }
                // Worked example: five empty responses 5 seconds apart bring pollCount to 5 on the
                // fifth run. That run reports TASK_STATUS_SUCCESS with success false, which is
                // shown as server unreachable.
                if (success || cancelled || pollCount >= 5) {
                    sendResult(GrabOpenJobTask.this, handler);
                } else {
                    // Retry in 5 seconds; the cancel listener removes this queued run so the
                    // request isn't repeated.
                    handler.postDelayed(this, 1000 * 5);
                }
            }
        };

        handler.post(runnable);

        // removeCallbacks drops only a queued retry; the run posted instead reports the cancel. A
        // request already in flight finishes, and the cancelled flag ends its polling loop.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    // Set before the re-post, so the posted run takes its early-return branch and
                    // only reports.
                    cancelled = true;
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } catch (Exception ex) {
                    Log.v("", ex.getMessage());
                }
            }
        });
    }

    /**
     * Receives the single result message on the background thread and carries the task, activity
     * and target that the main-thread result step needs.
     */
    private static class GrabJobHandler extends Handler {
        private final GrabOpenJobTask task;
        private final SollavikMainActivity activity;
        private final String target;
        private final HandlerThread thread;

        public GrabJobHandler(GrabOpenJobTask task, Looper looper, SollavikMainActivity activity, String target, HandlerThread thread) {
            super(looper);
            this.task = task;
            this.activity = activity;
            this.target = target;
            this.thread = thread;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Object obj = message.obj;
            // The dialogs are built on the main thread, so the result is forwarded to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new GrabJobResultRunnable(this, obj));
            // quitSafely delivers messages that are already due but drops delayed ones, which ends
            // the background thread after this report.
            thread.quitSafely();
        }

        private static class GrabJobResultRunnable implements Runnable {
            private final GrabJobHandler grabJobHandler;
            private final Object result;

            public GrabJobResultRunnable(GrabJobHandler grabJobHandler, Object result) {
                this.grabJobHandler = grabJobHandler;
                this.result = result;
            }

            @Override
            public void run() {
                // The progress dialog is closed whatever the outcome, but only if it is still
                // showing; a cancel has already closed it.
                if (grabJobHandler.task.progressDialog != null && grabJobHandler.task.progressDialog.isShowing()) {
                    grabJobHandler.task.progressDialog.dismiss();
                }
                if (result.equals("TASK_STATUS_SUCCESS")) {
                    // Under a success report, success true means the polling loop ended on a
                    // non-pending status, because a loop left by cancel always reports cancelled.
                    // That is where task.result was assigned.
                    if (grabJobHandler.task.success) {
                        try {
                            // The dialog appears only while the activity is resumed, but the
                            // preference writes below happen either way.
                            if (grabJobHandler.activity.isResumed) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(grabJobHandler.activity);
                                AlertDialog dialog = builder.create();
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                String message;
                                // Any status other than accepted is shown as rejected.
                                if (grabJobHandler.task.result.status.equals("accepted")) {
                                    dialog.setTitle(R.string.alertdialog_title_transfer_jobs_accepted);
                                    message = String.format(grabJobHandler.task.resources.getString(R.string.alertdialog_message_transfer_jobs_accepted), grabJobHandler.target);
                                } else {
                                    dialog.setTitle(R.string.alertdialog_title_transfer_jobs_rejected);
                                    message = String.format(grabJobHandler.task.resources.getString(R.string.alertdialog_message_transfer_jobs_rejected), grabJobHandler.target);
                                }
                                dialog.setMessage(message);
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, grabJobHandler.task.resources.getString(R.string.button_text_ok), new RestartActivityClickListener(this));
                                dialog.show();
                            }
                        } catch (Exception ex) {
                            Log.v("", ex.getMessage());
                        }
                        if (grabJobHandler.task.result.pickupId == 1) {
                            SollavikUtil.registerFcmToken(grabJobHandler.activity.getApplicationContext());
                        }
                        ArrayList<Order> jobs = grabJobHandler.task.result.jobs;
                        grabJobHandler.task.session.setResult(grabJobHandler.task.result.toJson().toString());
                        grabJobHandler.task.session.setInterval(grabJobHandler.task.result.interval);
                        grabJobHandler.task.session.setSoleOrgId(grabJobHandler.task.result.soleOrgId);
                        grabJobHandler.task.session.setSummary(grabJobHandler.task.result.groupCode);
                        grabJobHandler.task.session.setScanCheck(grabJobHandler.task.result.tag);
                        // An empty job list leaves the downloaded flag as it was rather than
                        // clearing it.
                        if (!jobs.isEmpty()) {
                            grabJobHandler.task.session.setDownloaded(true);
                        }
                        // A REFRESH broadcast with an empty JSON body announces the newly stored
                        // state.
                        SollavikUtil.broadcastMessage(grabJobHandler.activity.getApplicationContext(), "{}", "com.sollavik.app.action.REFRESH");
                    } else {
                        try {
                            if (grabJobHandler.activity.isResumed) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(grabJobHandler.activity);
                                AlertDialog dialog = builder.create();
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                dialog.setTitle(R.string.alertdialog_title_server_unreachable);
                                dialog.setMessage(grabJobHandler.task.resources.getString(R.string.alertdialog_message_server_unreachable));
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, grabJobHandler.task.resources.getString(R.string.button_text_ok), new CloseClickListener(this));
                                dialog.show();
                            }
                        } catch (Exception ex) {
                            Log.v("", ex.getMessage());
                        }
                    }
                } else if (result.equals("TASK_STATUS_CANCELLED")) {
                    // Tell the server to drop a transfer that was already started.
                    if (!grabJobHandler.task.tid.isEmpty()) {
                        // Only the constructor is called here; no reference to the new object is
                        // kept.
                        new CancelTransferJobTask(grabJobHandler.activity, grabJobHandler.task.tid);
                    }
                }
            }

            /**
             * The OK button on the unreachable dialog does nothing more than close it, which
             * AlertDialog buttons do by default.
             */
            private static class CloseClickListener implements DialogInterface.OnClickListener {
                public CloseClickListener(GrabJobResultRunnable resultRunnable) {
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }

            /**
             * OK on the accepted or rejected dialog first leaves transfer-jobs mode and then
             * forces a job download.
             */
            private static class RestartActivityClickListener implements DialogInterface.OnClickListener {
                private final GrabJobResultRunnable resultRunnable;

                public RestartActivityClickListener(GrabJobResultRunnable resultRunnable) {
                    this.resultRunnable = resultRunnable;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultRunnable.grabJobHandler.activity.exitTransferJobsMode();
                    SollavikMainActivity activity = resultRunnable.grabJobHandler.activity;
                    try {
                        // Posted to the main looper with zero delay, so the download starts only
                        // after this click handler has returned.
                        new Handler(Looper.getMainLooper()).postDelayed(new ForceDownloadJobsRunnable(activity, 0L), 0L);
                    } catch (Exception ex) {
                        Log.e("SollavikMainActivity", ex.toString());
                    }
                }
            }
        }
    }
}
