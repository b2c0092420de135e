/*
 * Sends an accept or reject reply for one job to the server behind a cancelable progress dialog
 * whose texts depend on the action. It starts a HandlerThread and posts a runnable to a
 * ReplyHandler on it. That runnable retries the updateTransferStatus call up to five times, five
 * seconds apart, until it succeeds, is canceled or runs out of attempts. The main thread only sets
 * cancelled; reported, attempts, succeeded and response are written on the worker thread.
 * ReplyResultRunnable reads them after the status message arrives.
 */
package app.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.SollavikApi;
import api.OrderBatch;
import com.sollavik.app.SollavikReviewActivity;
import com.sollavik.app.R;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;

import org.json.JSONObject;

public class ReplyJobsDialog {
    public AppPrefs client;
    public OrderBatch response;
    public Resources resources;
    public Dialog progressDialog;

    public boolean cancelled = false;
    public boolean succeeded = false;
    /**
     * Starts at the int default of zero; each run that gets past the cancelled check adds one.
     */
    public int attempts;
    /**
     * Private, but reportStatus is a static member of this class and can still set it.
     */
    private boolean reported = false;

    public ReplyJobsDialog(final SollavikReviewActivity activity, final String jobId, final String action) {
        this.client = new AppPrefs(activity.getApplicationContext());
        this.response = null;
        this.resources = activity.getResources();

        // Start progress dialog
        if (action.equals("accept")) {
            // Only the exact action accept selects the accepting texts; every other value gets the
            // rejecting texts.
            progressDialog = createProgressDialog(
                    activity,
                    resources.getString(R.string.progressdialog_title_accepting_jobs),
                    resources.getString(R.string.progressdialog_message_accepting_jobs),
                    resources.getString(R.string.alertdialog_item_cancel)
            );
        } else {
            progressDialog = createProgressDialog(
                    activity,
                    resources.getString(R.string.progressdialog_title_rejecting_jobs),
                    resources.getString(R.string.progressdialog_message_rejecting_jobs),
                    resources.getString(R.string.alertdialog_item_cancel)
            );
        }
        progressDialog.show();

        // Start process request task
        HandlerThread thread = new HandlerThread("REPLY_INCOMING_JOBS_REQUEST_TASK");
        thread.start();

        // Result handler
        final ReplyHandler handler = new ReplyHandler(
                this,
                thread.getLooper(),
                activity,
                action,
                thread
        );

        // Repeating task, max 5 times
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A run posted by a cancel reports it, unless an attempt has already reported.
                if (cancelled) {
                    if (!reported) reportStatus(ReplyJobsDialog.this, handler);
                    return;
                }
                try {
                    attempts++;

                    // The action goes to the server unchanged; ReplyResultRunnable later checks
                    // the same value.
                    String result = SollavikApi.updateTransferStatus(client.getDeviceId(),
                            "",
                            jobId,
                            action
                    );

                    if (! result.isEmpty()) {
                        JSONObject json = new JSONObject(result);
                        // Without an ack of success the attempt counts as failed. Exceptions from
                        // the request or the JSON parsing are swallowed by the empty catch below
                        // with the same result.
                        if (! json.isNull("ack") && json.getString("ack").equals("success")) {
                            response = SollavikUtil.parseResult(result);
                            succeeded = true;
                        }
                    }
                } catch (Exception ex) {
                }

                // Example: if every request throws, attempts 1 to 4 each schedule a retry 5000 ms
                // later and attempt 5 reports. The message is still TASK_STATUS_SUCCESS, because
                // it only encodes whether cancelled was set.
                if (succeeded || cancelled || attempts >= 5) {
                    reportStatus(ReplyJobsDialog.this, handler);
                } else {
                    handler.postDelayed(this, 5000);
                }
            }
        };
        // The first attempt runs as soon as the worker loop takes it; only retries are delayed.
        handler.post(runnable);

        // Cancelable progress dialog
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface p1) {
                try {
                    cancelled = true;
                    // Removing the queued retry before reposting leaves one copy of the runnable
                    // pending. That copy reports the cancel on the worker thread unless a
                    // finishing attempt has already done so.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
                catch (Exception ex) {
                }
            }
        });
    }

    // Builds the cancelable progress dialog from the custom layout
    private static Dialog createProgressDialog(SollavikReviewActivity activity, String title, String message, String secondButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        titleView.setText(title);
        contentView.setText(message);
        builder.setCancelable(true);
        PodDialogClickListener5 listener = PodDialogClickListener5.INSTANCE;
        builder.setNegativeButton(secondButton, listener);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    /**
     * Called on the worker thread from the runnable; the message goes to the same handler, so
     * handleMessage runs after the current run returns.
     */
    public static void reportStatus(ReplyJobsDialog owner, Handler handler) {
        owner.reported = true;
        Message message = new Message();
        message.obj = owner.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        handler.sendMessage(message);
    }
}
