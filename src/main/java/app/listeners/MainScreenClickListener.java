/*
 * Dispatches main-screen clicks by the mode fixed at construction, acting on the main activity's
 * public fields. The modes cover choosing the driver role and registering, leaving demo mode,
 * starting a scan search, opening sign-up, and closing the activity's alert dialog. The default
 * branch stops the camera and closes the scan sheet that MainMenuClickListener builds.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import api.Order;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import app.jobs.RegisterTask;

import java.util.ArrayList;

public final class MainScreenClickListener
  implements View.OnClickListener
{
  public final int mode;

  public final SollavikMainActivity activity;
  @Override
  public final void onClick(View view)
  {

    switch (mode) { case 0:
        activity.isBusinessOwner = false;
        activity.analytics.logEvent("onboarding_driver_intent", null);
        Log.d("SollavikMainActivity", "logFCMIAmADriver: ");
        // A registered session still logs the driver intent and analytics event, but no
        // RegisterTask is created.
        if (activity.sessionPrefs.isRegistered()) break;
        new RegisterTask(activity,activity.lastLatitude,activity.lastLongitude,activity.lastJobStatusText,activity.emptyText, activity.pendingStatusText, activity.scanInProgressFlag,activity.cameraBoundFlag);
        break;
      case 1:
        // leave demo mode: empty the job list and restore the normal views
        ArrayList<Order> orders = new ArrayList<>();
        // One new empty list becomes both the activity's jobs and the adapter's allJobs, so the
        // two fields refer to the same object. displayedJobs is cleared and refilled in place
        // rather than replaced.
        activity.jobs = orders;
        JobListAdapter adapter = activity.jobAdapter;
        ArrayList<Order> otherOrders = activity.selectedJobs;
        adapter.displayedJobs.clear();
        adapter.displayedJobs.addAll(orders);
        // The adapter's selectedJobs now points at the activity's list, so both share it.
        adapter.selectedJobs = otherOrders;
        adapter.allJobs = orders;
        activity.jobAdapter.notifyDataSetChanged();
        activity.lorryImage.setVisibility(View.VISIBLE);
        activity.jobsText.setVisibility(View.VISIBLE);
        activity.setDemoMode(false);
        activity.exitDemoButton.setVisibility(View.GONE);
        // Without an organisation, owners see the first-login view in place of the start/stop
        // button, while drivers get the start/stop button.
        if (!activity.hasOrganisation) {
          if (activity.sessionPrefs.isOwner()) {
            activity.firstTimeLoginView.setVisibility(View.VISIBLE);
            activity.startStopButton.setVisibility(View.GONE);
          } else {
            activity.startStopButton.setVisibility(View.VISIBLE);
          }
        }
        activity.showSnackbar(activity.resources.getString(R.string.exit_demo_mode));
        break;
      case 2:
        activity.scanToSearch();
        break;
      case 3:
        activity.analytics.logEvent("empty_state_click_sign_up", null);
        Log.d("SollavikMainActivity", "logFCMClickSignUpAtEmptyState: ");
        activity.openSignUpPage();
        break;
      case 4:
        if (activity.alertDialog.isShowing())
          activity.alertDialog.dismiss();
        break;

    default:
        activity.stopCamera();
        // The null check is needed because the sheet exists only after MainMenuClickListener has
        // built it.
        if (activity.jobSelectionDialog != null && activity.jobSelectionDialog.isShowing())
          activity.jobSelectionDialog.dismiss();
        break;
    }
  }

  public MainScreenClickListener(SollavikMainActivity activity, int mode) {
   this.mode = mode;

   this.activity = activity;
  }
}
