/*
 * Applies the outcome of a DownloadJobsTask to the main activity and must run on the main thread,
 * where the task posts it. It picks one of three paths from the task's fields. A rejected device
 * shows a non-cancelable registration alert. A usable reply stores the downloaded batch in
 * preferences and broadcasts the change. A failed download in mode 32 or 16 falls back to the
 * cached job list or an unreachable-server alert. Dialogs are only built while the activity is
 * resumed. Whatever path runs, it ends by clearing refreshPending, and in mode 16 the
 * swipe-refresh spinner.
 */
package app.jobs;

import android.content.DialogInterface;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AlertDialog;

import api.Order;
import api.OrderBatch;
import app.camera.DispatchRunnable;
import app.events.SollavikUtil;
import app.listeners.MainDialogClickListener2;
import app.listeners.NoOpMainDialogListener;
import app.listeners.SubmitClickListener;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainUiUpdater implements Runnable {
    public final DownloadJobsTask task;
    public final SollavikMainActivity activity;
    /**
     * The mode the task was created with, compared below against 32 and 16.
     */
    public final int messageCode;

    @Override
    public final void run() {
        boolean isResumed = activity.getLifecycle().getCurrentState()
                .compareTo(Lifecycle.State.RESUMED) >= 0;
        // Checked before responded because an invalid device also sets responded to true.
        if (task.invalidImei) {
            // display alert
            if (isResumed) {
                activity.alertDialog = new AlertDialog.Builder(activity).create();
                activity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                activity.alertDialog.setCancelable(false);
                activity.alertDialog.setTitle(R.string.alert_title_register_required);
                activity.alertDialog.setMessage(activity.resources.getString(R.string.alert_message_register_required));
                // The dialog cannot be cancelled, so it only closes through this refresh button.
                activity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_refresh), new SubmitClickListener(activity));
                activity.alertDialog.show();
                activity.progressBar.setVisibility(View.GONE);
                activity.jobListView.setVisibility(View.GONE);
                activity.lorryImage.setVisibility(View.VISIBLE);
                activity.jobsText.setVisibility(View.VISIBLE);
                activity.noJobFoundView.setVisibility(View.GONE);
                activity.firstTimeLoginView.setVisibility(View.GONE);
                activity.stopPod();
            }
        } else {
            if (task.responded) {
                // reset the download failure count on success
                task.prefs.resetDlFails();

                SollavikUtil.broadcastMessage(activity.getApplicationContext(), "{}",
                        "com.sollavik.app.action.CURRENT");

                // The registration id went out with this download, so the flag is cleared and
                // later downloads send an empty id.
                if (task.sbmGcmRegId == 1) {
                    task.prefs.setSbmGcmRegId(0);
                }

                // response is not null here: on this path responded was only set right after
                // parseResult returned in the task.
                if (task.response.pickupId == 1) {
                    SollavikUtil.registerFcmToken(activity.getApplicationContext());
                }
                OrderBatch batch = task.response;
                ArrayList<Order> jobs = batch.jobs;
                task.prefs.setResult(batch.toJson().toString());
                task.prefs.setInterval(batch.interval);
                task.prefs.setSoleOrgId(batch.soleOrgId);
                task.prefs.setSummary(batch.groupCode);
                task.prefs.setScanCheck(batch.tag);
                task.prefs.setOrgs(batch.orgsEnabled);

                // An empty batch leaves the downloaded flag as it was rather than clearing it.
                if (!jobs.isEmpty()) {
                    task.prefs.setDownloaded(true);
                }
                // Sent after the batch fields are written to preferences.
                SollavikUtil.broadcastMessage(activity.getApplicationContext(), "{}",
                        "com.sollavik.app.action.REFRESH");
                // Only in mode 32 does a successful download start the dispatch and check today's
                // mandatory vehicle checklist. When the checklist is not done, it logs the blocker
                // event and shows the checklist dialog.
                if (messageCode == 32) {
                    Context context = activity.getApplicationContext();

                    // use an executor to handle the dispatch
                    ArrayList<Order> deliveryList = task.response.jobs;
                    // A new single-thread executor runs the dispatch off the main thread, with a
                    // main-looper handler for posting back.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new DispatchRunnable(task, deliveryList, context, handler, 1));

                    // ask for the mandatory vehicle checklist if it is not completed today
                    if (!SollavikUtil.isMandatoryVclsCompletedToday(activity, activity.demoMode, activity.submitting)) {
                        activity.analytics.logEvent("vcl_mandatory_blocker_shown", null);
                        Log.d("SollavikMainActivity", "logFCMVCLMandatoryBlockerShown: ");

                        // force perform vehicle inspection
                        activity.showMandatoryVehicleChecklistDialog();
                    }

                }
            } else if (messageCode == 32 || messageCode == 16) {
                Log.d("SollavikMainActivity", "setPodStartError: ");
                activity.progressBar.setVisibility(View.GONE);
                activity.jobListView.setVisibility(View.GONE);
                activity.lorryImage.setVisibility(View.VISIBLE);
                activity.jobsText.setVisibility(View.VISIBLE);
                // With an organisation the no-job view is shown. Without one, the first-time
                // screen shows the device id formatted into its text, and the dashboard status is
                // updated.
                if (activity.hasOrganisation) {
                    activity.noJobFoundView.setVisibility(View.VISIBLE);
                    activity.firstTimeLoginView.setVisibility(View.GONE);
                } else {
                    activity.noJobFoundView.setVisibility(View.GONE);
                    activity.firstTimeLoginView.setVisibility(View.VISIBLE);
                    final TextView newSollavikId = (TextView) activity.findViewById(R.id.tvSollavikIdFirstTimeScreen);
                    newSollavikId.setText(String.format(activity.resources.getString(R.string.textview_sollavik_id), activity.sessionPrefs.getDeviceId()));
                    activity.sollavikIdNewText.setVisibility(View.INVISIBLE);
                    activity.updateDashboardStatus();
                }
                activity.startStopButton.setVisibility(View.VISIBLE);
                // Reloads the stored jobs so the fallback can be chosen. A non-empty cache is
                // shown with an informational alert; an empty one shows the unreachable alert and
                // stops the pod.
                activity.loadJobs();
                if (!activity.jobs.isEmpty()) {
                    activity.refreshJobList();
                    activity.cachedJobListText.setVisibility(View.VISIBLE);
                    if (isResumed) {
                        activity.alertDialog = new AlertDialog.Builder(activity).create();
                        activity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        activity.alertDialog.setTitle(R.string.alertdialog_title_server_unreachable_cached_job_list);
                        activity.alertDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_server_unreachable_cached_job_list));
                        activity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_ok), new NoOpMainDialogListener(activity));
                        activity.alertDialog.show();
                    }
                } else {
                    if (isResumed) {
                        activity.alertDialog = new AlertDialog.Builder(activity).create();
                        activity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        activity.alertDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                        activity.alertDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_server_unreachable));
                        activity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_ok), new MainDialogClickListener2(activity));
                        activity.alertDialog.show();
                    }
                    activity.stopPod();
                }
            }
        }
        // Runs on every path, so a pull-to-refresh in mode 16 always ends its spinner.
        if (messageCode == 16) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        // Cleared on every path, including when no dialog could be shown.
        activity.refreshPending = false;
    }

    public MainUiUpdater(DownloadJobsTask pTask, SollavikMainActivity pActivity, int pMessageCode) {
        task = pTask;
        activity = pActivity;
        messageCode = pMessageCode;
    }
}
