/*
 * Shows a cancelable progress dialog while a background handler thread fetches an organisation's
 * driver names, retrying failed fetches. The constructor builds and shows the dialog, then posts
 * one runnable to a TaskResultHandler on that thread. Each run makes one request, fills drivers,
 * sets succeeded, and then either schedules itself again or calls sendStatus. The cancel listener
 * and the runnable share cancelled, reported and attempts. sendStatus hands a status string to the
 * handler, which passes it on to the main thread.
 */
package app.jobs;

import android.app.Dialog;
import android.content.Context;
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
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;

import threads.BackgroundThreads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverFetchDialog {

    /**
     * Set by the cancel listener on the main thread and read by each run on the background thread
     * to stop retrying.
     */
    public boolean cancelled;
    /**
     * succeeded is set once a response with ack success and a drivers key has been parsed.
     * reported is set by sendStatus, so when a cancel and a running attempt overlap only one
     * status is sent.
     */
    public boolean succeeded, reported;
    /**
     * Counts started requests; reaching five ends retrying.
     */
    public int attempts;
    /**
     * Filled by runs on the background thread and read on the main thread by DriverResultRunnable
     * after the status arrives.
     */
    public ArrayList<String> drivers;
    public AppPrefs authProvider;
    public Dialog dialog;
    public Resources resources;
    public SollavikMainActivity activity;

    public DriverFetchDialog(final SollavikMainActivity activity, final String oid) {

        this.activity = activity;
        final Context context = activity.getApplicationContext();
        this.authProvider = new AppPrefs(context);

        this.resources = this.activity.getResources();
        this.drivers = new ArrayList<>();
        this.cancelled = false;
        this.succeeded = false;
        this.attempts = 0;

        // Every fetch attempt runs on this thread, which keeps the network call off the main
        // thread; TaskResultHandler quits it once a status has been handled.
        HandlerThread thread = BackgroundThreads.startHandlerThread("CLEAN_UP_TASK");

        String title = resources.getString(R.string.progressdialog_title_retrieving_drivers);
        String message = resources.getString(R.string.progressdialog_message_retrieving_drivers);
        String secondButton = resources.getString(R.string.alertdialog_item_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.content);

        titleTextView.setText(title);
        messageTextView.setText(message);

        // Cancelable, so back or a touch outside fires the cancel listener registered below.
        builder.setCancelable(true);

        final PodDialogClickListener5 secondButtonListener = PodDialogClickListener5.checklistItemAction;
        builder.setNegativeButton(secondButton, secondButtonListener);

        final Dialog dialog = builder.create();

        // The transparent window background leaves only the custom layout's own background
        // visible.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        this.dialog = dialog;

        dialog.show();

        // The handler uses the background looper, so sendStatus messages are handled on the same
        // thread that runs the attempts.
        final Handler handler = new TaskResultHandler(DriverFetchDialog.this, thread.getLooper(), activity, thread);

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A run posted by a cancel reports it, unless an attempt has already reported.
                if (cancelled) {
                    if (!reported) sendStatus(DriverFetchDialog.this, handler);
                    return;
                }
                try {
                    // Counted before the request, so an attempt that throws still counts toward
                    // the limit of five.
                    DriverFetchDialog.this.attempts += 1;
                    String authHeader = DriverFetchDialog.this.authProvider.getDeviceId();

                    long time = System.currentTimeMillis();
                    // Appending the current time in milliseconds makes each request URL differ
                    // from the last.
                    String url = "https://app.fleetops.example/v3/organisations/" + oid + "/vehicles.json?" + time;

                    String response = SollavikApi.getContent(url, authHeader, "");
                    // An empty body, a missing or non-success ack, or a missing drivers key leaves
                    // succeeded false, so the attempt is retried like a failure.
                    if (!response.isEmpty()) {
                        JSONObject responseJsonObject = new JSONObject(response);

                        if (!responseJsonObject.isNull("ack") && responseJsonObject.getString("ack").equals("success")) {
                            if (!responseJsonObject.isNull("drivers")) {
                                JSONArray driversJsonArray = responseJsonObject.getJSONArray("drivers");
                                int driverListSize = driversJsonArray.length();

                                for (int i = 0; i < driverListSize; i += 1) {
                                    drivers.add(driversJsonArray.getString(i));
                                }

                                succeeded = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network and parse errors are logged and fall through to the retry decision
                    // below.
                    Log.v("", e.getMessage());
                }

                // Retry every 5 seconds until success, cancellation or the fifth attempt
                if (succeeded || cancelled || DriverFetchDialog.this.attempts >= 5) {
                    // A run that uses up its attempts still sends the success string, and
                    // DriverResultRunnable then uses succeeded to show the unreachable message.
                    // With five attempts 5 seconds apart, the last one starts about 20 seconds
                    // plus request times after the first.
                    sendStatus(DriverFetchDialog.this, handler);
                } else {
                    handler.postDelayed(this, 5000);
                }
            }

        };

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                try {
                    cancelled = true;
                    // Drops a retry still waiting out its delay and posts a run that reports the
                    // cancellation. An attempt already running sees cancelled when it finishes
                    // and reports it first.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }

        });

        // Runs the first attempt at once; later attempts come only from postDelayed inside the
        // runnable.
        handler.post(runnable);
    }

    /**
     * Marks the owner as reported and sends one message whose obj is the status string. cancelled
     * picks the cancelled status; any other outcome, including five failed attempts, sends the
     * success string.
     */
    public static void sendStatus(DriverFetchDialog owner, Handler handler) {
        owner.reported = true;
        Message msg = new Message();
        String taskStatus = "";
        if (owner.cancelled) {
            taskStatus = "TASK_STATUS_CANCELLED";
        }else {
            taskStatus = "TASK_STATUS_SUCCESS";
        }

        msg.obj = taskStatus;
        handler.sendMessage(msg);
    }
}
