/*
 * Shows a cancellable progress dialog and runs SendPreJobTextRunnable on a new HandlerThread to
 * get an ETA for the given code. The runnable reports through an anonymous EtaRetrievalHandler
 * subclass. That subclass posts a ShareLocationTask to the main thread carrying the status,
 * tracking URL, phone, latitude, vehicle number and code, and then ends the background thread.
 * Cancelling the dialog is handled by PollCancelListener, which receives the handler and the
 * runnable. The public fields are exposed to these helpers through the task reference they are
 * given.
 */
package app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener5;
import runnables.SendPreJobTextRunnable;

public class EtaRetrievalTask {
    public Activity activity = null;
    public AppPrefs prefs = null;
    public Dialog progressDialog = null;
    public Resources resources = null;
    public int retries = 0;
    public double latitude = 0, longitude = 0;
    /**
     * paused has no initializer, so like the other flags it starts false.
     */
    public boolean cancelled = false, resultSent = false, started = false, finished = false, paused;

    public EtaRetrievalTask(final Activity activity, String code, String phone, String vehicleNo,
                            double devLat, String trackUrl) {
        this.activity = activity;
        prefs = new AppPrefs(activity.getApplicationContext());
        resources = this.activity.getResources();

        // Show progress dialog
        String pdTitle = resources.getString(R.string.progressdialog_title_retrieving_eta),
                pdMessage = resources.getString(R.string.progressdialog_message_retrieving_eta),
                pdSecondButton = resources.getString(R.string.alertdialog_item_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView contentView = dialogView.findViewById(R.id.content);
        titleView.setText(pdTitle);
        contentView.setText(pdMessage);
        // Cancelable, so a back press cancels the dialog and reaches the PollCancelListener set at
        // the end of the constructor.
        builder.setCancelable(true);
        builder.setNegativeButton(pdSecondButton, PodDialogClickListener5.INSTANCE);
        progressDialog = builder.create();
        Window window = progressDialog.getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();

        // Get ETA task
        final HandlerThread handlerThread = new HandlerThread("SEND_PRE_JOB_TEXT_TASK");
        handlerThread.start();
        // Calls the EtaRetrievalHandler handling through super first, then posts the result, so
        // that class's own work runs before ShareLocationTask is queued.
        final Handler handler = new EtaRetrievalHandler(EtaRetrievalTask.this, handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Get the result
                Object status = msg.obj;
                // Handle return message form the task in the main (UI) thread
                new Handler(Looper.getMainLooper()).post(new ShareLocationTask(this, status,
                        trackUrl, phone, devLat, vehicleNo, code, activity));
                // Quit the thread
                handlerThread.quitSafely();
            }
        };
        // Define the code block to be executed
        final SendPreJobTextRunnable r = new SendPreJobTextRunnable(EtaRetrievalTask.this, activity, code, handler, 1);
        // Run the task, returns messages via the handler
        handler.post(r);
        // Registered after r is posted, so a cancel always finds r already queued or running on
        // the handler.
        progressDialog.setOnCancelListener(new PollCancelListener(this, handler, r));
    }
}
