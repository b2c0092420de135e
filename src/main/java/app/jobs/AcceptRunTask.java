/*
 * Sends one accept-run request for a scanned code on a background HandlerThread, retrying while a
 * progress dialog is shown, and hands a single status to AcceptRunHandler. The constructor does
 * everything: it shows the cancelable progress dialog, starts the thread, posts the polling
 * runnable and ties the dialog's cancel to that runnable. The runnable and the cancel listener
 * share succeeded, cancelled, attempts and stat, which AcceptRunResultTask later reads on the main
 * thread.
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

import api.SollavikApi;

import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import org.json.JSONObject;

// Accept a run by its scanned code

public class AcceptRunTask {
    public SollavikMainActivity activity;
    public Resources resources;
    public AppPrefs session;
    /**
     * succeeded flips once the server acknowledges. cancelled is set on the main thread by the
     * dialog's cancel listener and read by the background runnable.
     */
    public boolean succeeded, cancelled;
    /**
     * Counts requests sent; the runnable gives up at 3.
     */
    public int attempts;

    public Dialog progressDialog;
    /**
     * The server's stat value from an acknowledged reply. It stays "" when the reply has none,
     * which the result dialog shows as an invalid run.
     */
    public String stat;

    public AcceptRunTask(final SollavikMainActivity activity, final String code) {
        this.activity = activity;
        this.session = new AppPrefs(this.activity.getApplicationContext());
        this.resources = this.activity.getResources();
        this.succeeded = false;
        this.stat = "";
        this.cancelled = false;
        this.attempts = 0;

        // Progress dialog while connecting to server
        String title = this.resources.getString(R.string.progressdialog_title_accepting_run);
        String message = this.resources.getString(R.string.progressdialog_message_accepting_run);
        String secondButton = this.resources.getString(R.string.alertdialog_item_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView contentView = dialogView.findViewById(R.id.content);
        titleView.setText(title);
        contentView.setText(message);
        // Cancelable, so the back key cancels the dialog and fires the cancel listener set below,
        // which stops the retries.
        builder.setCancelable(true);
        builder.setNegativeButton(secondButton, PodDialogClickListener5.INSTANCE);

        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        this.progressDialog = dialog;
        this.progressDialog.show();

        // Each task gets its own thread; AcceptRunHandler quits it after delivering the status.
        final HandlerThread thread = new HandlerThread("ACCEPT_RUN_TASK");
        thread.start();

        @SuppressWarnings("deprecation") final Handler handler = new AcceptRunHandler(this, thread.getLooper(),  activity, thread);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The cancel listener sets this flag and reposts the runnable, so this run
                    // reports without sending another request.
                    if (cancelled) {
                        notifyResult(AcceptRunTask.this, handler, this);
                        return;
                    }

                    attempts++;

                    // Run background task
                    String deviceKey = session.getDeviceId();
                    // status is passed to postContent as an empty string.
                    String status = "";
                    String jsonString = "";

                    try {
                        JSONObject jsonRequest = new JSONObject();
                        jsonRequest.put("cmd", "accept-run");
                        jsonRequest.put("code", code);

                        jsonString = SollavikApi.postContent("https://app.service.example/v3/scan.json",
                                deviceKey, status, jsonRequest.toString());
                    } catch (Exception e) {
                        Log.v("", e.getMessage());
                    }

                    // An empty reply, including one left "" by an exception caught above, counts
                    // as a failed attempt.
                    if (!jsonString.isEmpty()) {
                        JSONObject obj = new JSONObject(jsonString);

                        // Only ack "success" marks success. A reply with no ack or with any other
                        // ack leaves succeeded false and leads to a retry.
                        if (!obj.isNull("ack") && obj.getString("ack").equals("success")) {
                            if (!obj.isNull("stat")) {
                                stat = obj.getString("stat");
                            }

                            succeeded = true;
                        }
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }

                if (succeeded) {
                    notifyResult(AcceptRunTask.this, handler, this);
                }
                else if (cancelled || attempts >= 3) {
                    notifyResult(AcceptRunTask.this, handler, this);
                }
                else {
                    handler.postDelayed(this, 5000);
                }
            }
        };

        // Starts the first attempt at once on the background looper.
        handler.post(runnable);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    cancelled = true;
                    // A retry still queued is replaced by one that runs at once and reports
                    // TASK_STATUS_CANCELLED. An attempt in progress reports TASK_STATUS_CANCELLED
                    // once it ends, whatever the server replied.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
        });
    }

    /**
     * Removing any queued retry before sending keeps a delayed attempt from running after the
     * status has gone out.
     */
    public static void notifyResult(final AcceptRunTask task, final Handler handler, final Runnable runnable) {
        handler.removeCallbacks(runnable);

        final Message message = new Message();
        message.obj = (task.cancelled) ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";

        handler.sendMessage(message);
    }
}
