/*
 * Fetches the job list for the review screen on a background HandlerThread, retrying up to five
 * times, and hands a single status to ReviewJobsHandler. The action code decides whether a
 * cancelable progress dialog is shown, and count is the limit sent to the server. The runnable,
 * the cancel listener and notifyResult share cancelled, succeeded, reported, attempts and result,
 * which ReviewJobsResultTask reads on the main thread.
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

import threads.BackgroundThreads;

import api.SollavikApi;
import api.OrderBatch;

import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;

import com.sollavik.app.SollavikReviewActivity;
import com.sollavik.app.R;

import org.json.JSONObject;

// Retrieves the jobs shown in the review screen

public class ReviewJobsTask {
    public Resources resources;
    public AppPrefs session;
    /**
     * The parsed server reply. It stays null until an acknowledged reply arrives, so the result
     * task checks succeeded before using it.
     */
    public OrderBatch result;
    /**
     * notifyResult sets reported, so a run reposted after a cancel does not send a second status.
     */
    public boolean cancelled, succeeded, reported;
    public int attempts;

    public Dialog progressDialog;

    public ReviewJobsTask(final SollavikReviewActivity activity, final int action, final int count) {
        this.session = new AppPrefs(activity.getApplicationContext());
        this.result = null;
        this.resources = activity.getResources();
        this.cancelled = false;
        this.succeeded = false;
        this.attempts = 0;

        // 32: show a progress dialog while the jobs are loading
        if (action == 32) {
            String title = resources.getString(R.string.progressdialog_title_retrieving_jobs);
            String message = resources.getString(R.string.progressdialog_message_retrieving_jobs);
            String secondButton = resources.getString(R.string.alertdialog_item_cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
            builder.setView(dialogView);
            TextView titleView = dialogView.findViewById(R.id.title);
            TextView contentView = dialogView.findViewById(R.id.content);
            titleView.setText(title);
            contentView.setText(message);
            builder.setCancelable(true);
            builder.setNegativeButton(secondButton, PodDialogClickListener5.INSTANCE);

            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            this.progressDialog = dialog;
            this.progressDialog.show();
        }

        // The thread from BackgroundThreads.startHandlerThread supplies the looper;
        // ReviewJobsHandler quits it after delivering the status.
        final HandlerThread thread = BackgroundThreads.startHandlerThread("REVIEW_JOBS_TASK");
        @SuppressWarnings("deprecation") final Handler handler = new ReviewJobsHandler(this, thread.getLooper(), action, activity, thread);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A run posted by a cancel reports it, unless an attempt has already reported.
                if (cancelled) {
                    if (!reported) notifyResult(ReviewJobsTask.this, handler);
                    return;
                }
                try {
                    attempts++;

                    // Run background task
                    String key = "";
                    int limit = count;
                    String content = SollavikApi.listJobs(session.getDeviceId(), key, limit);

                    // An empty reply, or an ack other than "success", leaves result null and
                    // succeeded false.
                    if (!content.isEmpty()) {
                        JSONObject obj = new JSONObject(content);

                        if (!obj.isNull("ack") && obj.getString("ack").equals("success")) {
                            // parseResult reads the whole reply text into an OrderBatch, but only
                            // after the ack has been checked.
                            result = SollavikUtil.parseResult(content);
                            succeeded = true;
                        }
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }

                // Attempts run 5 s apart, so the fifth starts about 20 s after the first, plus
                // request time. After five failures the status is still TASK_STATUS_SUCCESS with
                // succeeded false, which the result task shows as server unreachable.
                if (succeeded) {
                    notifyResult(ReviewJobsTask.this, handler);
                }
                else if (cancelled || attempts >= 5) {
                    notifyResult(ReviewJobsTask.this, handler);
                }
                else {
                    handler.postDelayed(this, 5000);
                }
            }
        };

        handler.post(runnable);

        // Only action 32 creates a dialog, so only those loads get a cancel path.
        if (this.progressDialog != null) {
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        // A retry still waiting in the queue is replaced by a run that reports
                        // TASK_STATUS_CANCELLED. An attempt already running finishes, sees
                        // cancelled and reports it first, even if it succeeded.
                        cancelled = true;
                        handler.removeCallbacks(runnable);
                        handler.post(runnable);
                    } catch (Exception e) {
                        Log.v("", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * No callbacks are removed here. The calling run returns without reposting, and the reported
     * flag blocks a second report from a run posted by a cancel.
     */
    public static void notifyResult(final ReviewJobsTask task, final Handler handler) {
        task.reported = true;
        final Message message = new Message();
        message.obj = (task.cancelled) ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";

        handler.sendMessage(message);
    }
}
