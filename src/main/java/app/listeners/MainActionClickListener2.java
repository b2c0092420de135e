/*
 * Handles clicks on several main-screen views, with the action code from the constructor choosing
 * a branch. The branches request location permissions, toggle start/stop, explain the current
 * selection mode or show a demo dialog, hide the dashboard status, open sign-up, dismiss the
 * post-checklist dialog, or record a timestamp and close the main alert dialog. The demo dialog
 * built by action 2 wires its sign-up text back to this class with action 4, so the same class
 * both builds that dialog and answers it.
 */
package app.listeners;

import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.events.SollavikUtil;

import androidx.core.app.ActivityCompat;

public final class MainActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final SollavikMainActivity activity;

    public MainActionClickListener2(SollavikMainActivity sollavikMainActivity, int n2) {
        this.action = n2;
        this.activity = sollavikMainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action values other than 0 to 5 run action 6.
        switch (this.action) {
            case 0:
                this.classAction0(this.activity);
                return;
            case 1:
                this.classAction1(this.activity);
                return;
            case 2:
                this.classAction2(this.activity);
                return;
            case 3:
                this.classAction3(this.activity);
                return;
            case 4:
                this.classAction4(this.activity);
                return;
            case 5:
                this.classAction5();
                return;
            default:
                this.classAction6(this.activity);
        }
    }

    private void classAction0(SollavikMainActivity sollavikMainActivity) {
        String[] stringArray;
        // Both flags are set before the permission check, so they change whether or not a request
        // follows.
        sollavikMainActivity.scanInProgressFlag = true;
        sollavikMainActivity.cameraBoundFlag = false;
        // The permission set depends on API level. Level 33 and up adds notification posting, 30
        // to 32 ask for fine location only, 29 adds background location, and levels below 29 ask
        // for fine location and also read the last known location.
        if (Build.VERSION.SDK_INT >= 33) {
            stringArray = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.POST_NOTIFICATIONS"
            };
        } else if (Build.VERSION.SDK_INT >= 30) {
            stringArray = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION"
            };
        } else if (Build.VERSION.SDK_INT < 29) {
            stringArray = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION"
            };
            // The last location is fetched here only on API levels below 29, before and regardless
            // of the permission check. Its success is delivered on the main thread to a location
            // callback built for this activity.
            Task<Location> lastLocation = sollavikMainActivity.locationProvider.getLastLocation();
            lastLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new SollavikMainLocationCallback(sollavikMainActivity));
        } else {
            stringArray = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
            };
        }
        // When permissions are missing, API 30 and up uses the system request with a fixed request
        // code, while older levels show the app's own location-permission dialog. When all are
        // granted, the intent-collection screen appears only if no device id is stored yet.
        if (!SollavikUtil.hasPermissions(sollavikMainActivity, stringArray)) {
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityCompat.requestPermissions(sollavikMainActivity, stringArray, 50486);
            } else {
                SollavikUtil.showLocationPermissionDialog(sollavikMainActivity, stringArray, true);
            }
        } else if (!sollavikMainActivity.sessionPrefs.hasDeviceId()) {
            sollavikMainActivity.showIntentCollectionScreen();
        }
    }

    private void classAction1(SollavikMainActivity sollavikMainActivity) {
        sollavikMainActivity.toggleStartStop();
        return;
    }

    private void classAction2(SollavikMainActivity sollavikMainActivity) {
        Log.d((String)"tvModeTitle", (String)("onClick: mode = " + sollavikMainActivity.currentMode + ", demo = " +  sollavikMainActivity.demoMode));
        // Modes 2 and 4 each show an informational dialog that tells the user to tap jobs for mass
        // POD or for transfer. Any other mode shows the demo dialog, and only in demo mode;
        // outside demo mode it does nothing.
        switch (sollavikMainActivity.currentMode) {
            case 2:
                sollavikMainActivity.showMessageDialog(sollavikMainActivity.resources.getString(R.string.alertdialog_item_mass_pod), sollavikMainActivity.resources.getString(R.string.tap_to_select_jobs_for_mass_pod), sollavikMainActivity.resources.getString(R.string.button_text_ok), "");
                break;
            case 4:
                sollavikMainActivity.showMessageDialog(sollavikMainActivity.resources.getString(R.string.alertdialog_item_transfer_jobs), sollavikMainActivity.resources.getString(R.string.tap_to_select_jobs_to_transfer), sollavikMainActivity.resources.getString(R.string.button_text_ok), "");
                break;
            default:
                if (!sollavikMainActivity.demoMode) return;
                View dialogVw = sollavikMainActivity.getLayoutInflater().inflate(R.layout.custom_demo_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(sollavikMainActivity);
                builder.setView(dialogVw);
                builder.setCancelable(true);
                // The shown dialog is stored in the activity's alertDialog field, which action 6
                // here and MainViewClickListener later dismiss.
                sollavikMainActivity.alertDialog = builder.show();
                // The transparent decor background means only the inflated layout's own background
                // shows.
                sollavikMainActivity.alertDialog.getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
                TextView titleText = (TextView) sollavikMainActivity.alertDialog.findViewById(R.id.tvDemoDialogContents);
                TextView signUpText = (TextView) sollavikMainActivity.alertDialog.findViewById(R.id.tvDemoDialogSignup);
                TextView okText = (TextView) sollavikMainActivity.alertDialog.findViewById(R.id.tvDemoDialogOk);
                // Once started, the dialog stays on screen but its text and click listeners are
                // never set, because the method returns before filling them.
                if (sollavikMainActivity.started) return;
                // Downloaded installs get the short message and a hidden sign-up text. Other
                // installs get the long message, and their sign-up text runs action 4 of this
                // class to open the sign-up page. The OK text is wired in both cases.
                if (sollavikMainActivity.sessionPrefs.isDownloaded()) {
                    titleText.setText((CharSequence)sollavikMainActivity.resources.getString(R.string.alertdialog_message_short_demo_mode));
                    signUpText.setVisibility(View.GONE);
                } else {
                    titleText.setText((CharSequence)sollavikMainActivity.resources.getString(R.string.alertdialog_message_long_demo_mode));
                    signUpText.setOnClickListener((View.OnClickListener) new MainActionClickListener2(sollavikMainActivity, 4));
                }
                okText.setOnClickListener((View.OnClickListener) new MainBannerClickListener(sollavikMainActivity, 4));
                return;
        }
    }

    private void classAction3(final SollavikMainActivity activity) {
        activity.dashboardStatusLayout.setVisibility(View.GONE);
    }

    private void classAction4(final SollavikMainActivity activity) {
        activity.openSignUpPage();
    }

    private void classAction5() {
        // This uses the field rather than a parameter, and postChecklistDialog must be set before
        // action 5 fires.
        this.activity.postChecklistDialog.dismiss();
    }

    private void classAction6(final SollavikMainActivity activity) {
        // Action 6 stores the current time under "did_timestamp". MainDialogClickListener kind 0
        // reads that value to space out rating prompts.
        AppPrefs appPrefs = activity.sessionPrefs;
        long currentTimeMillis = System.currentTimeMillis();
        appPrefs.editor.putLong("did_timestamp", currentTimeMillis);
        appPrefs.editor.apply();
        if (activity.alertDialog.isShowing()) {
            activity.alertDialog.dismiss();
        }
    }
}
