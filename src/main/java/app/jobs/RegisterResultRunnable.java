/*
 * Applies the outcome of device registration on the main thread. After closing the progress dialog
 * it does nothing more for a cancelled status. For TASK_STATUS_SUCCESS with a returned device id,
 * it saves the id and first-run flags, switches the main screen between the business-owner and
 * driver layouts, may open the demo guided tour and then refreshes the dashboard. When all five
 * attempts failed, it shows a server-unreachable dialog instead.
 */
package app.jobs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import app.listeners.AppPrefs;
import app.listeners.MainBannerClickListener;
import app.listeners.MainViewClickListener;

import logging.FileLog;

public class RegisterResultRunnable implements Runnable {

    public final RegisterHandler handler;
    public final Object status;

    public RegisterResultRunnable(RegisterHandler registerHandler, Object object) {
        handler = registerHandler;
        status = object;
    }

    @Override
    public void run() {
        RegisterTask task = handler.task;
        SollavikMainActivity activity = handler.activity;
        // A cancel has already closed the dialog, so it is dismissed only while still showing.
        if ((task.progressDialog != null) && task.progressDialog.isShowing()) { task.progressDialog.dismiss(); }
        // TASK_STATUS_CANCELLED, the only other status RegisterTask sends, gets no further
        // handling.
        if (status.equals("TASK_STATUS_SUCCESS")) {
            // Unlike the failure branch, this branch is neither wrapped in a try nor limited to a
            // resumed activity, so it updates the activity's views whatever its state.
            if (task.succeeded) {
                long currentTimestamp = System.currentTimeMillis();
                AppPrefs sessionManager = task.sessionManager;
                // The did and its save time go through the task's AppPrefs editor; apply writes
                // them in the background and returns before the UI is updated.
                sessionManager.editor.putString("did", task.deviceId);
                sessionManager.editor.putLong("did_timestamp", currentTimestamp);
                sessionManager.editor.apply();
                activity.setSollavikIdText(task.deviceId);
                activity.jobsText.setText(task.resources.getString(R.string.to_view_jobs_assigned_to_you_tap_on_the_start_button));
                activity.startStopButton.setText(task.resources.getString(R.string.button_text_start));
                // A second apply stores the opened flag after the button and label texts are set.
                sessionManager.editor.putBoolean("opened", true);
                sessionManager.editor.apply();
                Log.d("SollavikSessionManager", "setOpened: true");

                // Hide the intent collection screen and save the chosen mode
                activity.intentCollectionLayout.setVisibility(View.GONE);
                // The mode flag goes through activity.sessionPrefs rather than
                // task.sessionManager, using the value already held in activity.isBusinessOwner.
                activity.sessionPrefs.editor.putBoolean("is_business_owner", activity.isBusinessOwner);
                activity.sessionPrefs.editor.apply();
                String logMessage;
                // Business owners get the login view with the driver layout and start button
                // hidden; drivers get the reverse.
                if (activity.isBusinessOwner) {
                    activity.firstTimeDriverLayout.setVisibility(View.GONE);
                    activity.startStopButton.setVisibility(View.GONE);
                    activity.firstTimeLoginView.setVisibility(View.VISIBLE);
                    logMessage = "hideIntentCollectionScreenAndSaveResponse: Business owner mode selected";
                }
                else {
                    activity.firstTimeDriverLayout.setVisibility(View.VISIBLE);
                    activity.startStopButton.setVisibility(View.VISIBLE);
                    activity.firstTimeLoginView.setVisibility(View.GONE);
                    logMessage = "hideIntentCollectionScreenAndSaveResponse: Driver mode selected";
                }
                Log.d("SollavikMainActivity", logMessage);

                // Demo mode is checked first, so when both flags are set only the demo branch
                // runs.
                if (handler.demoMode) {
                    // When activity.started is true, only a snackbar is shown and any open
                    // activity dialog is closed; otherwise the guided tour may open.
                    if (activity.started) {
                        activity.showSnackbar(activity.resources.getString(R.string.alertdialog_message_started_demo_mode));
                        if ((activity.alertDialog != null) && activity.alertDialog.isShowing()) { activity.alertDialog.dismiss(); }
                    }
                    else {
                        // The guided tour opens only when activity.emptyText equals the empty
                        // string; any other value just logs that it was skipped.
                        if (activity.emptyText.equals("")){
                            LayoutInflater inflater = activity.getLayoutInflater();
                            @SuppressLint("InflateParams")
                            View dialogView = inflater.inflate(R.layout.custom_guided_tour_dialog, null);
                            AlertDialog.Builder guidedTourDialog = new AlertDialog.Builder(activity);
                            guidedTourDialog.setView(dialogView);
                            // The shown dialog is kept in activity.alertDialog so that other code
                            // can dismiss it, and its views are looked up only after show, when
                            // the dialog's content is in place.
                            FileLog.setupDialog(activity.alertDialog = guidedTourDialog.show(), 0);
                            Button buttonDemoStartTour = activity.alertDialog.findViewById(R.id.buttonDemoStartTour);
                            buttonDemoStartTour.setOnClickListener(new MainBannerClickListener(activity, 3));
                            final ImageView ivCloseDemoPopup = activity.alertDialog.findViewById(R.id.ivCloseDemoPopup);
                            ivCloseDemoPopup.setOnClickListener(new MainViewClickListener(activity, 2));
                        }
                        else{
                            Log.d("SollavikMainActivity", "showDemoDialogFromRegisterTask: not shown due to dynamic link check-in");
                        }
                    }
                }
                else if (handler.linkDevice) {
                    // linkDevice leads only to this log line; no other action follows from it in
                    // this method.
                    Log.d("SollavikMainActivity","Clicked on 'Looking to link your device' CTA");
                }
                // Runs for every successful registration, after whichever mode branch applied.
                activity.updateDashboardStatus();
            }
            else {
                try {
                    // Reached when five attempts passed without an ack of "success"; the dialog
                    // appears only while the activity is resumed, and any error while building it
                    // is logged and ignored.
                    if (activity.isResumed) {
                        AlertDialog alertBuilder = new AlertDialog.Builder(activity).create();
                        Window dialogWindow = alertBuilder.getWindow();
                        dialogWindow.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertBuilder.setTitle(R.string.alertdialog_title_server_unreachable);
                        alertBuilder.setMessage(task.resources.getString(R.string.alertdialog_message_server_unreachable));
                        final DialogInterface.OnClickListener listener = new RegisterOkListener(this);
                        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, task.resources.getString(R.string.button_text_ok), listener);
                        alertBuilder.show();
                    }
                }
                catch (Exception exception) { Log.v("", exception.getMessage()); }
            }
        }
    }

}
