/*
 * Registers the device with the server in the background while a cancelable progress dialog is
 * shown. The constructor shows the dialog, starts a HandlerThread and posts a runnable that sends
 * location and label details to the signup endpoint. The runnable repeats every five seconds until
 * an ack of "success" yields a device id, five attempts pass or the dialog is cancelled. One
 * status string then goes to RegisterHandler, which passes it with the demo and link flags to
 * RegisterResultRunnable on the main thread; that class reads deviceId, succeeded, resources and
 * sessionManager from here.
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

import api.SollavikApi;

import app.events.SollavikUtil;

import org.json.JSONObject;

public class RegisterTask {

    public AppPrefs sessionManager;
    public Resources resources;
    public Dialog progressDialog;
    public boolean cancelled;
    /**
     * reported is set inside sendResultStatus, so every path that reports also marks it.
     */
    public boolean succeeded, reported;
    /**
     * The did field from a successful signup answer; RegisterResultRunnable saves and displays it.
     */
    public String deviceId;
    public int attempts;

    public RegisterTask(final SollavikMainActivity sollavikActivity, final Double latitude,
                 final Double longitude, final String label, final String address,
                 final String city, boolean demoMode, boolean linkDevice) {

        sessionManager = new AppPrefs(sollavikActivity.getApplicationContext());
        resources = sollavikActivity.getResources();
        cancelled = false;
        succeeded = false;
        attempts = 0;

        String title = resources.getString(R.string.progressdialog_title_registering);
        String message = resources.getString(R.string.progressdialog_message_registering);
        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(sollavikActivity);
        View dialogView = sollavikActivity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        loadingBuilder.setView(dialogView);
        final TextView titleView = dialogView.findViewById(R.id.title);
        final TextView contentView = dialogView.findViewById(R.id.content);
        titleView.setText(title);
        contentView.setText(message);
        // Cancelable so that cancelling the dialog reaches the cancel listener below; unlike the
        // reattempt dialog, this one has no Cancel button.
        loadingBuilder.setCancelable(true);
        AlertDialog currentDialog = loadingBuilder.create();
        Window dialogWindow = currentDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog = currentDialog;
        progressDialog.show();

        // Requests run on this dedicated thread; RegisterHandler quits it once the result is
        // handed on.
        HandlerThread handlerThread = new HandlerThread("REGISTER_TASK");
        handlerThread.start();
        final Handler handler = new RegisterHandler(this, handlerThread.getLooper(), sollavikActivity, demoMode, linkDevice, handlerThread);

        // Retries every 5 seconds, up to 5 attempts, until success or cancellation
        final Runnable runnable = new Runnable() {
            public void run() {
                // A run posted by a cancel reports it, unless an attempt has already reported.
                if (cancelled) {
                    if (!reported) sendResultStatus(RegisterTask.this, handler);
                    return;
                }
                try {
                    // Counted first, so an attempt that throws still uses one of the five tries.
                    attempts++;
                    String gcmRegId = sessionManager.getGcmRegistrationId();
                    String content = "";
                    // This inner try covers building the parameters and sending the request; any
                    // failure there leaves the attempt counted as failed.
                    try {
                        String url = "https://app.tracker.example/v3/signup.json";
                        String params = SollavikUtil.buildLocationParams(latitude, longitude, sollavikActivity, label, address, city).toString();
                        // The second argument is empty here, while the reattempt request passes
                        // the stored device id in that position; the registration id goes in the
                        // third.
                        content = SollavikApi.postContent(url, "", gcmRegId, params);
                    }
                    catch (Exception exception) { Log.v("", exception.getMessage()); }
                    if (!content.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(content);
                        if (!jsonObject.isNull("ack")) {
                            if (jsonObject.getString("ack").equals("success")) {
                                // getString throws if a success answer has no did; the outer catch
                                // then treats the attempt as failed, with succeeded still false.
                                deviceId = jsonObject.getString("did");
                                succeeded = true;
                            }
                        }
                    }
                }
                catch (Exception ignored) {}

                // Example: with the server unreachable, attempts 1 to 4 each fail and repost with
                // a 5-second delay; after the fifth, attempts >= 5 ends the loop and
                // TASK_STATUS_SUCCESS is sent with succeeded false, which RegisterResultRunnable
                // shows as server unreachable.
                if (succeeded || cancelled || attempts >= 5) { sendResultStatus(RegisterTask.this, handler); }
                else { handler.postDelayed(this, 5000); }
            }
        };

        // The first attempt starts as soon as the worker looper takes this run, without the
        // 5-second delay.
        handler.post(runnable);

        // Cancelling drops a pending retry and posts a run that reports TASK_STATUS_CANCELLED. An
        // attempt in progress still finishes and reports it first.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    // If the cancel comes before the first run, removeCallbacks drops that queued
                    // run, and the reposted one reports the cancel without any request.
                    cancelled = true;
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
                catch (Exception ignored) {}
            }
        });

    }

    /**
     * The status depends only on cancelled, so an attempt that succeeds but finishes after a
     * cancel is reported as TASK_STATUS_CANCELLED, and its device id is not saved.
     */
    public static void sendResultStatus(RegisterTask task, Handler handler) {
        task.reported = true;
        Message msg = new Message();
        String status = task.cancelled? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        msg.obj = status;
        handler.sendMessage(msg);
    }

}
