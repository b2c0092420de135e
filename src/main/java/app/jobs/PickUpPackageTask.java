/*
 * Reports a package pickup to the server, with the location when it is known and the seconds since
 * a start time, retrying on a background thread until the server acknowledges it. The constructor
 * starts the thread and posts one worker runnable, which fills the task's status, code, title and
 * content fields from the reply. When the worker stops, sendResult passes the outcome to
 * PickUpHandler, which forwards it to the main thread and ends the thread. PickUpResultRunnable
 * then picks a dialog based on the scan-check mode and the reply status, using showDialog for most
 * of them.
 */
package app.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import threads.BackgroundThreads;
import api.SollavikApi;
import app.listeners.AppPrefs;
import com.sollavik.app.R;

import org.json.JSONObject;

public class PickUpPackageTask {
    public Activity activity;
    public AppPrefs session;
    public Resources resources;
    /**
     * Turns true once the server's ack is success.
     */
    public boolean submitted;
    /**
     * status, code, title and content hold the last parsed reply. title and content become null
     * together when the reply has no usable message object. code holds the reply's code field with
     * its HTML decoded to plain text.
     */
    public String status, code, title, content;
    public int pollCount;

    /**
     * Always sends TASK_STATUS_SUCCESS, even after the attempts run out; the submitted flag in the
     * bundle tells the main thread whether the server ever acknowledged. The bundle copies status,
     * code and submitted at send time.
     */
    public static void sendResult(PickUpPackageTask task, Handler handler) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("status", task.status);
        bundle.putString("code", task.code);
        bundle.putBoolean("submitted", task.submitted);
        message.obj = "TASK_STATUS_SUCCESS";
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public PickUpPackageTask(final Activity activity, final String ref, final String scanCheck, final Location location, final Long startTime) {
        this.activity = activity;
        session = new AppPrefs(activity.getApplicationContext());
        resources = activity.getResources();
        submitted = false;
        status = "";
        code = "";
        title = "";
        content = "";
        pollCount = 0;

        // The handler runs on this new thread, so the request and its one-minute retries never
        // block the main thread.
        HandlerThread thread = BackgroundThreads.startHandlerThread("PICK_UP_PACKAGE_TASK");
        final Handler handler = new PickUpHandler(this, thread.getLooper(), scanCheck, activity, thread);

        // Retries every minute until the server acknowledges the pickup or 240 attempts have been made.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    pollCount++;
                    // Whole seconds since startTime, taken fresh on each attempt. With startTime
                    // 90,500 ms ago this gives 90, and a retry a minute later sends about 150.
                    long interval = (System.currentTimeMillis() - startTime) / 1000;
                    String json;
                    // Without a location, the coordinates are passed as null rather than left out.
                    if (location != null) {
                        json = SollavikApi.pickUpPackage(session.getDeviceId(), "", ref, location.getLatitude(), location.getLongitude(), interval);
                    } else {
                        json = SollavikApi.pickUpPackage(session.getDeviceId(), "", ref, null, null, interval);
                    }
                    if (!json.isEmpty()) {
                        JSONObject object = new JSONObject(json);
                        if (!object.isNull("ack") && object.getString("ack").equals("success")) {
                            // An acknowledged reply with no stat still counts as submitted but
                            // leaves status as the empty string, so the result runnable treats it
                            // as not ok.
                            if (!object.isNull("stat")) {
                                status = object.getString("stat");
                                try {
                                    content = object.getJSONObject("message").getString("content");
                                    title = object.getJSONObject("message").getString("title");
                                } catch (Exception ex) {
                                    content = null;
                                    title = null;
                                }
                                // Android N and later take an explicit legacy mode flag; older
                                // versions use the one-argument fromHtml.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // A missing code field throws here, before submitted is set,
                                    // so the attempt is retried even though status, title and
                                    // content have already changed.
                                    code = Html.fromHtml(object.getString("code"), Html.FROM_HTML_MODE_LEGACY).toString();
                                } else {
                                    code = Html.fromHtml(object.getString("code")).toString();
                                }
                            }
                            submitted = true;
                        }
                    }
                } catch (Exception ex) {
                    Log.v("", ex.getMessage());
                }
                // With 240 attempts one minute apart, the last one comes about 239 minutes after
                // the first, plus the time the requests take.
                if (submitted || pollCount >= 240) {
                    sendResult(PickUpPackageTask.this, handler);
                } else {
                    handler.postDelayed(this, 1000 * 60);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Holds the scan-check mode and activity that the main-thread result step needs, and the
     * thread it quits after the single report.
     */
    private static class PickUpHandler extends Handler {
        private final PickUpPackageTask task;
        private final String scanCheck;
        private final Activity activity;
        private final HandlerThread thread;

        public PickUpHandler(PickUpPackageTask task, Looper looper, String scanCheck, Activity activity, HandlerThread thread) {
            super(looper);
            this.task = task;
            this.scanCheck = scanCheck;
            this.activity = activity;
            this.thread = thread;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Object obj = message.obj;
            String status = "";
            boolean submitted = false;
            Bundle data = message.getData();
            // If reading the bundle fails, status stays empty and submitted stays false, which the
            // result runnable shows as an unreachable server.
            try {
                status = data.getString("status");
                submitted = data.getBoolean("submitted");
            } catch (Exception ex) {
                Log.v("", ex.toString());
            }
            // The dialogs are built on the main looper; quitSafely then ends this thread once the
            // messages already due have run.
            new Handler(Looper.getMainLooper()).post(new PickUpResultRunnable(this, obj, submitted, status));
            thread.quitSafely();
        }

        private static class PickUpResultRunnable implements Runnable {
            private final PickUpHandler pickUpHandler;
            private final Object result;
            private final Boolean submitted;
            private final String status;

            public PickUpResultRunnable(PickUpHandler pickUpHandler, Object result, Boolean submitted, String status) {
                this.pickUpHandler = pickUpHandler;
                this.result = result;
                this.submitted = submitted;
                this.status = status;
            }

            @Override
            public void run() {
                // sendResult only ever sends TASK_STATUS_SUCCESS, so this branch runs on every
                // report.
                if (result.equals("TASK_STATUS_SUCCESS")) {
                    if (submitted) {
                        // NO_SCAN_CHECK shows a dialog for every status. IS_NOT_FOUND shows one
                        // only for ok, and IS_FOUND and IS_OVER_LABEL only for a status other than
                        // ok. Any other mode shows nothing.
                        switch (pickUpHandler.scanCheck) {
                            case "NO_SCAN_CHECK":
                                if (status.equals("ok")) {
                                    // The title carries the decoded code on its own second line.
                                    String title = pickUpHandler.activity.getResources().getString(R.string.alertdialog_title_pickup_package_success).concat("\n").concat(pickUpHandler.task.code);
                                    String message = pickUpHandler.activity.getResources().getString(R.string.alertdialog_message_pickup_package_success);
                                    Context context = pickUpHandler.activity.getApplicationContext();
                                    AlertDialog alertDialog = null;
                                    try {
                                        alertDialog = new AlertDialog.Builder(pickUpHandler.activity).create();
                                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                                        TextView textView = new TextView(context);
                                        textView.setText(title);
                                        textView.setTypeface(null, Typeface.BOLD);
                                        textView.setTextSize(20);
                                        textView.setPadding(0, 20, 0, 20);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                        params.gravity = Gravity.CENTER;
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setLayoutParams(params);

                                        // The title is a plain TextView built from the application
                                        // context, so its colour is chosen here: black unless the
                                        // UI is in night mode, then white.
                                        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                                            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else {
                                            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                                        }
                                        alertDialog.setCustomTitle(textView);
                                        alertDialog.setMessage(message);

                                        // The confirmation closes itself shortly after being shown.
                                        final AlertDialog finalAlertDialog = alertDialog;
                                        long DISMISS_TIME = 1;
                                        // new Handler() binds to this thread's looper, the main
                                        // one, so the dismiss runs there 1 × 1000 ms after
                                        // posting. Although it is posted before show, it fires
                                        // after it, because this run returns first.
                                        new Handler().postDelayed(new DismissDialogRunnable(pickUpHandler.task, finalAlertDialog), DISMISS_TIME * 1000);

                                        alertDialog.show();
                                    } catch (Exception ex) {
                                        Log.v("", ex.getMessage());
                                        // Leaving here skips centering the message of a dialog
                                        // that may never have been shown.
                                        return;
                                    }
                                    try {
                                        // The message view exists only once the dialog is shown,
                                        // so it is looked up after show(). Centering it is best
                                        // effort, and any failure is ignored.
                                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                                        messageText.setGravity(Gravity.CENTER);
                                    } catch (Exception ex) {
                                    }
                                }
                                else {
                                    // The server's title and content are used only when both
                                    // arrived; otherwise the built-in unauthorized text with the
                                    // code is shown.
                                    if (pickUpHandler.task.title != null && pickUpHandler.task.content != null) {
                                        pickUpHandler.task.showDialog(pickUpHandler.task.title, pickUpHandler.task.content, pickUpHandler.activity.getApplicationContext());
                                    } else {
                                        String title = pickUpHandler.activity.getResources().getString(R.string.alertdialog_title_pick_up_package_unauthorized).concat("\n").concat(pickUpHandler.task.code);
                                        String message = pickUpHandler.activity.getResources().getString(R.string.alertdialog_message_pick_up_package_unauthorized);
                                        pickUpHandler.task.showDialog(title, message, pickUpHandler.activity.getApplicationContext());
                                    }
                                }
                                break;

                            case "IS_NOT_FOUND":
                                if (status.equals("ok")) {
                                    String title = pickUpHandler.activity.getResources().getString(R.string.alertdialog_title_pickup_package_pickup).concat("\n").concat(pickUpHandler.task.code);
                                    // This dialog has a title with the code but an empty message.
                                    String message = "";
                                    pickUpHandler.task.showDialog(title, message, pickUpHandler.activity.getApplicationContext());
                                }
                                break;

                            case "IS_FOUND":
                            case "IS_OVER_LABEL":
                                if (!status.equals("ok")) {
                                    String title = pickUpHandler.activity.getResources().getString(R.string.alertdialog_title_pick_up_package_unauthorized).concat("\n").concat(pickUpHandler.task.code);
                                    String message = pickUpHandler.activity.getResources().getString(R.string.alertdialog_message_pick_up_package_unauthorized);
                                    pickUpHandler.task.showDialog(title, message, pickUpHandler.activity.getApplicationContext());
                                }
                                break;
                        }
                    } else {
                        // Reached when the server never acknowledged within the 240 attempts; the
                        // OK button only closes the dialog.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(pickUpHandler.activity);
                            AlertDialog dialog = builder.create();
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                            dialog.setTitle(R.string.alertdialog_title_server_unreachable);
                            dialog.setMessage(pickUpHandler.task.resources.getString(R.string.alertdialog_message_server_unreachable));
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, pickUpHandler.task.resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog.show();
                        } catch (Exception ex) {
                            Log.v("", ex.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog with a bold custom title and an OK button that only closes it. The dialog is
     * built on the task's activity, while context supplies the title view and the night-mode
     * check. Any failure is logged and nothing is shown.
     */
    public final void showDialog(String title, String message, Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextSize(20);
            // Side padding of 50 here, unlike the 0 used for the centered success title, keeps the
            // title text off the dialog's edges.
            textView.setPadding(50, 20, 50, 20);

            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            dialog.setCustomTitle(textView);
            dialog.setMessage(message);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        } catch (Exception ex) {
            Log.v("", ex.getMessage());
        }
    }
}
