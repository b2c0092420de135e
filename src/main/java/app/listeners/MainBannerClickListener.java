/*
 * Handles clicks on the main screen's banners and buttons, with seven actions chosen by the mode
 * number. They cover device linking with a permission check, leaving location selection,
 * refreshing organisation status, starting the demo tour, closing dialogs, opening vehicle
 * inspection, and opening the contact page. Every branch works on fields of the one main activity.
 * Several branches assume its alertDialog field is already set, because they call isShowing on it.
 */
package app.listeners;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import app.events.SollavikUtil;
import app.jobs.CheckOrganizationStatusTask;

import java.util.Objects;

/**
 * Main-screen banner click listeners.
 * Mode 0: looking-to-link device button (permission flow),
 * Mode 1: pod submit / select-job button,
 * Mode 2: refresh-job banner (re-runs CheckOrganizationStatusTask),
 * Mode 3: tour start (loads demo jobs),
 * Mode 4: dismisses the current dialog,
 * Mode 5: checklist dialog -> openVehicleInspection,
 * Mode 6: opens the get-in-touch page and marks the app as rated.
 */
public final class MainBannerClickListener implements View.OnClickListener {
    public final int mode;
    public final SollavikMainActivity activity;

    public MainBannerClickListener(SollavikMainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                SollavikMainActivity activity = this.activity;
                // Both flags are updated and analytics logged before permissions are checked, so
                // they change even if the user denies access.
                activity.scanInProgressFlag = false;
                activity.cameraBoundFlag = true;
                activity.analytics.logEvent("onboarding_looking_to_link_your_device", null);
                Log.d("SollavikMainActivity", "logFCMClickLookingToLinkYourDevice: ");

                String[] strArr;
                // The permission set depends on API level. API 33 and up adds notifications, API
                // 30 to 32 asks for fine location only, and API 29 adds background location.
                int i = Build.VERSION.SDK_INT;
                if (i >= 33) {
                    strArr = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.POST_NOTIFICATIONS"};
                } else if (i >= 30) {
                    strArr = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                } else if (i >= 29) {
                    String[] strArr2 = new String[2];
                    strArr2[0] = "android.permission.ACCESS_FINE_LOCATION";
                    strArr2[1] = "android.permission.ACCESS_BACKGROUND_LOCATION";
                    strArr = strArr2;
                } else {
                    // Below 29 only fine location is asked for, and a SollavikMainLocationCallback
                    // is attached to the pending location task.
                    strArr = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                    // getLastLocation completes asynchronously. The callback receives the result
                    // on the main thread, so it can write activity fields without extra
                    // synchronisation.
                    com.google.android.gms.tasks.Task<Location> location = activity.locationProvider.getLastLocation();
                    com.google.android.gms.tasks.Task<Location> pendingTask = location;
                    SollavikMainLocationCallback locationCallbackWrapper = new SollavikMainLocationCallback(activity);
                    Objects.requireNonNull(pendingTask);
                    pendingTask.addOnSuccessListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, locationCallbackWrapper);
                }

                // Missing permissions go to ActivityCompat.requestPermissions with request code 50486 on API 30 and up.
                // Older versions call showLocationPermissionDialog.
                if (!SollavikUtil.hasPermissions(activity, strArr)) {
                    // The version check must match the one in the existing comment above.
                    if (Build.VERSION.SDK_INT >= 30) {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, strArr, 50486);
                    } else {
                        SollavikUtil.showLocationPermissionDialog(activity, strArr, true);
                    }
                } else if (!activity.sessionPrefs.hasDeviceId()) {
                    // Linking the device ends like registering: the role is chosen on the
                    // intent-collection screen, and RegisterTask gets the link flag.
                    activity.showIntentCollectionScreen();
                }
                break;
            }
            case 1: {
                SollavikMainActivity activity = this.activity;
                // In select-next-location mode the click leaves that mode and, in demo, shows the
                // exit-demo button again. Otherwise it cancels the current selection.
                if (activity.isSelectNextLocationMode()) {
                    activity.exitSelectNextLocationMode();
                    if (activity.demoMode) {
                        activity.exitDemoButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.cancelSelection();
                }
                break;
            }
            case 2: {
                SollavikMainActivity activity = this.activity;
                // The refreshPending flag blocks a second status check while one is pending. This
                // listener only sets the flag and never clears it.
                if (!activity.refreshPending) {
                    activity.refreshPending = true;
                    new CheckOrganizationStatusTask(activity);
                } else {
                    Log.d("SollavikMainActivity", "setDashboardConnectedStatus: banner not clickable now as downloadingJobs = true");
                }
                break;
            }
            case 3: {
                SollavikMainActivity activity = this.activity;
                // Demo jobs replace the current job list before the list is redrawn.
                activity.jobs = SollavikUtil.createDemoJobs(activity.getApplicationContext());
                activity.registerLayout.setVisibility(View.GONE);
                activity.refreshJobList();
                // Without a device id, the start/stop button is relabelled to exit the demo.
                if (!activity.sessionPrefs.hasDeviceId()) {
                    activity.startStopButton.setVisibility(View.VISIBLE);
                    activity.startStopButton.setText(activity.getString(R.string.exit_demo_mode));
                }
                activity.analytics.logEvent("demo_click_start_tour", null);
                Log.d("SollavikMainActivity", "logFCMClickStartTour: ");
                activity.setDemoMode(true);
                // Closes the tour prompt if it is still showing, once demo mode is on.
                if (activity.alertDialog.isShowing()) {
                    activity.alertDialog.dismiss();
                }
                break;
            }
            case 4: {
                SollavikMainActivity activity = this.activity;
                if (activity.alertDialog.isShowing()) {
                    activity.alertDialog.dismiss();
                }
                break;
            }
            case 5: {
                SollavikMainActivity activity = this.activity;
                // The checklist dialog is closed before the inspection screen opens.
                activity.postChecklistDialog.dismiss();
                activity.openVehicleInspection();
                break;
            }
            default: {
                SollavikMainActivity activity = this.activity;
                Objects.requireNonNull(activity);
                try {
                    Uri parse = Uri.parse("https://www.vendor.example/get-in-touch-with-us/?utm_source=google_playstore");
                    // Opens the contact page with a VIEW intent.
                    activity.startActivity(new Intent("android.intent.action.VIEW", parse));
                    AppPrefs appPrefs = activity.sessionPrefs;
                    // The app is marked as rated only if starting the view did not throw.
                    appPrefs.editor.putBoolean("is_rated", true);
                    appPrefs.editor.apply();
                } catch (Exception unused) {
                    // Any failure to start the view shows the error toast instead.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_no_email_app_found), 0).show();
                }
                // The alert is closed whether or not the page opened.
                if (activity.alertDialog.isShowing()) {
                    activity.alertDialog.dismiss();
                    break;
                }
                break;
            }
        }
    }

}
