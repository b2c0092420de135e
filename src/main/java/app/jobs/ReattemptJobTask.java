/*
 * Asks the server to reattempt one job in the background while a cancelable progress dialog is
 * shown. The constructor shows the dialog, starts a dedicated HandlerThread and posts a runnable
 * that POSTs to the job's reattempt endpoint, reposting itself until an ack of "success" arrives,
 * five attempts pass or the dialog is cancelled. One status string then goes to ReattemptHandler,
 * which passes it to ReattemptResultRunnable on the main thread; that class reads result,
 * succeeded, resources and sessionManager from this object.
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

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;

import api.SollavikApi;
import api.OrderBatch;

import app.events.SollavikUtil;

import org.json.JSONObject;

public class ReattemptJobTask {

    public AppPrefs sessionManager;
    /**
     * Parsed server answer, set only by a successful attempt; ReattemptResultRunnable reads its
     * fields whenever succeeded is true.
     */
    public OrderBatch result;
    public Resources resources;
    public Dialog progressDialog;
    /**
     * Written on the main thread by the cancel listener and read by the worker runnable before
     * each attempt and when building the status.
     */
    public boolean cancelled;
    public boolean succeeded;
    public int attempts;
    /**
     * Set just before sendResultStatus in both reporting paths, so a later cancel run sends
     * nothing more.
     */
    private boolean reported;

    public ReattemptJobTask(SollavikMainActivity sollavikActivity, final String jobId) {

        sessionManager = new AppPrefs(sollavikActivity.getApplicationContext());
        result = null;
        resources = sollavikActivity.getResources();
        cancelled = false;
        succeeded = false;
        attempts = 0;

        String title = resources.getString(R.string.progressdialog_title_resetting_job);
        String message = resources.getString(R.string.progressdialog_message_resetting_job);
        String secondButton = resources.getString(R.string.alertdialog_item_cancel);
        final DialogInterface.OnClickListener listener = PodDialogClickListener5.INSTANCE;
        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(sollavikActivity);
        View dialogView = sollavikActivity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        loadingBuilder.setView(dialogView);
        final TextView titleView = dialogView.findViewById(R.id.title);
        final TextView contentView = dialogView.findViewById(R.id.content);
        titleView.setText(title);
        contentView.setText(message);
        // Cancelable so that cancelling the dialog, for example with the back key, reaches the
        // OnCancelListener registered below.
        loadingBuilder.setCancelable(true);
        loadingBuilder.setNegativeButton(secondButton, listener);
        AlertDialog currentDialog = loadingBuilder.create();
        Window dialogWindow = currentDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog = currentDialog;
        progressDialog.show();

        // Requests run on this dedicated thread rather than the main thread; ReattemptHandler
        // quits it once the result is delivered.
        HandlerThread handlerThread = new HandlerThread("REATTEMPT_JOB_TASK");
        handlerThread.start();
        final Handler handler = new ReattemptHandler(this, handlerThread.getLooper(), sollavikActivity, handlerThread);

        // Retries every 5 seconds, up to 5 attempts, until success or cancellation
        final Runnable runnable = new Runnable() {
            public void run() {
                if (cancelled) {
                    if (!reported) { reported = true; sendResultStatus(ReattemptJobTask.this, handler); }
                    return;
                }
                try {
                    // Counted before the request, so an attempt that throws still uses one of the
                    // five tries.
                    attempts++;
                    String did = sessionManager.getDeviceId();
                    String url = "https://app.tracker.example/v3/jobs/" + jobId + "/reattempt.json";
                    String content = SollavikApi.postContent(url, did, "", "{}");
                    // An empty body, a null ack or any other ack value leaves succeeded false and
                    // the loop retries; any exception lands in the catch below with the same
                    // effect.
                    if (!content.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(content);
                        if (!jsonObject.isNull("ack")) {
                            if (jsonObject.getString("ack").equals("success")) {
                                // result is filled in before succeeded is set, and the result
                                // runnable reads result only when succeeded is true.
                                result = SollavikUtil.parseResult(content);
                                succeeded = true;
                            }
                        }
                    }
                }
                catch (Exception ignored) {}

                // The final message is sent at most once, and no retry is posted after it.
                if (succeeded || cancelled || attempts >= 5) { reported = true; sendResultStatus(ReattemptJobTask.this, handler); }
                else { handler.postDelayed(this, 5000); }
            }
        };

        // The first attempt runs at once; if every attempt fails, attempts 2 to 5 each follow 5
        // seconds after the previous one finishes, and after the fifth TASK_STATUS_SUCCESS is
        // still sent with succeeded false, which the result runnable shows as server unreachable.
        handler.post(runnable);

        // Cancelling marks the task, drops the pending retry and queues a run that reports
        // TASK_STATUS_CANCELLED unless a final message was already sent.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    // An attempt already in progress still completes; because cancelled is now
                    // true it reports at once, and sendResultStatus turns that into
                    // TASK_STATUS_CANCELLED even when the attempt succeeded.
                    cancelled = true;
                    // Removing the runnable drops a waiting delayed retry; if the cancel comes
                    // before the first run, the reposted run reports without making any request.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
                catch (Exception exception) { Log.v("", exception.getMessage()); }
            }
        });

    }

    /**
     * The status depends only on cancelled: TASK_STATUS_SUCCESS means the loop ended without a
     * cancel, and the result runnable checks succeeded to tell a real answer from five failed
     * attempts.
     */
    public static void sendResultStatus(ReattemptJobTask task, Handler handler) {
        Message msg = new Message();
        String status = task.cancelled? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        msg.obj = status;
        // Delivered to ReattemptHandler.handleMessage on the worker looper, which forwards it to
        // the main thread and quits the thread.
        handler.sendMessage(msg);
    }

}
