/*
 * Applies a finished organisation check to SollavikMainActivity on the main thread. The
 * pending-refresh flag is cleared, the fetched orgsEnabled is saved to prefs only on success, and
 * updateOrgs runs before hasOrganisation is read. Then the layout switch and the dashboard status
 * use whatever state that leaves.
 */
package callbacks;

import android.util.Log;
import android.view.View;

import app.jobs.CheckOrganizationStatusTask;
import com.sollavik.app.SollavikMainActivity;

/**
 * Main-thread result of CheckOrganizationStatusTask (mode 3, the only one its caller passes). It
 * stores whether the device is now linked to a dashboard organisation and redraws the banner.
 */
public final class ActivityTaskRunnable implements Runnable {
    public final CheckOrganizationStatusTask task;
    public final SollavikMainActivity activity;

    /**
     * mode is not stored, so behaviour is the same for every value.
     */
    public ActivityTaskRunnable(CheckOrganizationStatusTask task, SollavikMainActivity activity, int mode) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The banner and the copy-ID popup set this before starting the task.
        activity.refreshPending = false;
        // After three failed attempts the stored status is kept as it was.
        if (task.success) {
            task.prefs.setOrgs(task.organization.orgsEnabled);
        }
        // Called even when the check failed, so the screen is redrawn from the stored status.
        activity.updateOrgs();
        // A linked device leaves the first-time view, as on start.
        if (activity.hasOrganisation) {
            activity.firstTimeLoginView.setVisibility(View.GONE);
            activity.startStopButton.setVisibility(View.VISIBLE);
        }
        activity.updateDashboardStatus();
        Log.d("SollavikMainActivity", "checkOrganizationStatus: " + activity.hasOrganisation);
    }
}
