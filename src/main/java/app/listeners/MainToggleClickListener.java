/*
 * Handles five main-screen button actions, chosen by the mode number. These are scanning check-in,
 * showing the select-next-location notice, starting the demo tour, and switching the torch on or
 * off. Every branch acts on the single main activity held here.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import app.events.SollavikUtil;

import java.util.Objects;

public final class MainToggleClickListener implements View.OnClickListener {

    public final int mode;
    public final SollavikMainActivity activity;

    public MainToggleClickListener(SollavikMainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        // Modes 0 and 2 both run scanCheckIn.
        if (i == 0) {
            SollavikMainActivity sollavikMainActivity = activity;
            sollavikMainActivity.scanCheckIn();
        } else if (i == 1) {
            SollavikMainActivity sollavikMainActivity2 = activity;
            Objects.requireNonNull(sollavikMainActivity2);
            // The notice replaces whatever dialog the activity's alertDialog field held before.
            sollavikMainActivity2.alertDialog = new AlertDialog.Builder(sollavikMainActivity2).create();
            Window window = sollavikMainActivity2.alertDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            sollavikMainActivity2.alertDialog.setTitle(R.string.alertdialog_title_select_next_location);
            sollavikMainActivity2.alertDialog.setMessage(sollavikMainActivity2.resources.getString(R.string.alertdialog_message_select_next_location));
            sollavikMainActivity2.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, sollavikMainActivity2.resources.getString(R.string.button_text_ok), DismissClickListener.MAIN_DISMISS);
            sollavikMainActivity2.alertDialog.show();
        } else if (i == 2) {
            SollavikMainActivity sollavikMainActivity3 = activity;
            sollavikMainActivity3.scanCheckIn();
        } else if (i == 3) {
            SollavikMainActivity sollavikMainActivity4 = activity;
            // Loads demo jobs and redraws the list, the same steps as the banner's tour-start
            // action.
            sollavikMainActivity4.jobs = SollavikUtil.createDemoJobs(sollavikMainActivity4.getApplicationContext());
            sollavikMainActivity4.registerLayout.setVisibility(View.GONE);
            sollavikMainActivity4.refreshJobList();
            // Without a device id the start/stop button becomes the exit-demo button.
            if (!sollavikMainActivity4.sessionPrefs.hasDeviceId()) {
                sollavikMainActivity4.startStopButton.setVisibility(View.VISIBLE);
                sollavikMainActivity4.startStopButton.setText(sollavikMainActivity4.getString(R.string.exit_demo_mode));
            }
            sollavikMainActivity4.analytics.logEvent("demo_click_start_tour", null);
            Log.d("SollavikMainActivity", "logFCMClickStartTour: ");
            sollavikMainActivity4.setDemoMode(true);
            // alertDialog must already be set here, or isShowing throws.
            if (sollavikMainActivity4.alertDialog.isShowing()) {
                sollavikMainActivity4.alertDialog.dismiss();
            }
        } else {
            SollavikMainActivity mainActivity = activity;
            // Flips the torch state. If the torch is on, it is disabled and the flag becomes
            // false. If it is off, it is enabled and the flag becomes true.
            boolean enabled = true;
            if (mainActivity.torchEnabled) {
                mainActivity.disableTorch();
                enabled = false;
            } else {
                mainActivity.enableTorch();
            }
            mainActivity.torchEnabled = enabled;
        }
    }
}
