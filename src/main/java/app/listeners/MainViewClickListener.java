/*
 * Handles main-screen view clicks keyed by an action code. The actions copy the device id and show
 * a one-time follow-up dialog, send the selected jobs to mass POD or to driver transfer, and
 * dismiss the main alert dialog or the mandatory checklist dialog. The activity's alertDialog and
 * emptyStateDialog fields hold the dialogs built here so that other listeners can close them.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;

import androidx.appcompat.app.AlertDialog;

import app.jobs.DriverFetchDialog;

import app.events.SollavikUtil;

public final class MainViewClickListener implements View.OnClickListener {
    public final SollavikMainActivity activity;
    public final int action;

    public MainViewClickListener(SollavikMainActivity sollavikMainActivity, int n2) {
        this.action = n2;
        this.activity = sollavikMainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action values other than 0 to 3 run action 4, which behaves the same as action 2.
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
                this.classAction3();
                return;
            default:
                this.classAction4(this.activity);
        }
    }

    private void classAction0(SollavikMainActivity mainActivity) {
        // With no device id nothing happens, not even the snackbar.
        if (mainActivity.sessionPrefs.getDeviceId() == null) return;
        SollavikUtil.copyToClipboard(mainActivity.getApplicationContext(), mainActivity.sessionPrefs.getDeviceId());
        mainActivity.showSnackbar(mainActivity.getString(R.string.sollavik_id_copied));
        // The follow-up dialog shows at most once while dashboardLinkedFlag stays set, and never
        // while a refresh is pending. The flag is set before the dialog is built.
        if (mainActivity.dashboardLinkedFlag || mainActivity.refreshPending) return;
        mainActivity.dashboardLinkedFlag = true;
        View view = mainActivity.getLayoutInflater().inflate(R.layout.custom_layout_sollavik_id_copied_owner, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setView(view);
        mainActivity.emptyStateDialog = builder.show();
        // Color 0 is fully transparent ARGB, so only the inflated layout's own background shows.
        mainActivity.emptyStateDialog.getWindow().getDecorView().setBackgroundColor(0);
        ((Button)mainActivity.emptyStateDialog.findViewById(R.id.buttonAlreadyPasted)).setOnClickListener((View.OnClickListener) new MainMenuClickListener(mainActivity, 2));
        ((ImageView)mainActivity.emptyStateDialog.findViewById(R.id.ivCloseAlreadyPastedPopup)).setOnClickListener((View.OnClickListener) new MainActionClickListener(mainActivity, 2));
    }

    private void classAction1(SollavikMainActivity sollavikMainActivity) {
        // An empty selection gets an explanatory dialog and stops here, so the branches below can
        // assume at least one job; mode 4 reads element 0.
        if (sollavikMainActivity.selectedJobs.isEmpty()) {
            sollavikMainActivity.alertDialog = new AlertDialog.Builder(sollavikMainActivity).create();
            sollavikMainActivity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            sollavikMainActivity.alertDialog.setTitle(R.string.alertdialog_title_no_job_selected);
            sollavikMainActivity.alertDialog.setMessage((CharSequence)sollavikMainActivity.resources.getString(R.string.alertdialog_message_no_job_selected));
            sollavikMainActivity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, sollavikMainActivity.resources.getString(R.string.button_text_ok), (DialogInterface.OnClickListener)DialogListeners.INSTANCE);
            sollavikMainActivity.alertDialog.show();
            return;
        }
        // Modes 2 and 3 open mass POD, mode 4 starts a transfer, and any other mode does nothing.
        switch (sollavikMainActivity.currentMode) {
            case 2:
            case 3:
                if (sollavikMainActivity.sessionPrefs != null) {
                    // The selected org id is saved first when prefs exist. Then the selection list
                    // and the demo flag travel as extras, with request code 7 for the result.
                    sollavikMainActivity.sessionPrefs.saveSelectedOrgId(sollavikMainActivity.selectedOrgId);
                }
                Intent intent = new Intent(sollavikMainActivity, MassPodActivity.class);
                intent.putExtra("selected_mass_pod", sollavikMainActivity.selectedJobs);
                intent.putExtra("demo", sollavikMainActivity.demoMode);
                sollavikMainActivity.startActivityForResult(intent, 7);
                return;
            case 4:
                if (!sollavikMainActivity.demoMode) {
                    // The driver lookup uses the org id of the first selected job only.
                    String startedDriver = sollavikMainActivity.selectedJobs.get(0).orgId;
                    new DriverFetchDialog(sollavikMainActivity, startedDriver);
                    return;
                } else {
                    sollavikMainActivity.alertDialog = new AlertDialog.Builder(sollavikMainActivity).create();
                    sollavikMainActivity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    sollavikMainActivity.alertDialog.setTitle(R.string.alertdialog_title_demo_mode);
                    // Once downloaded, the short message is shown alone. Otherwise the long
                    // message is shown with a neutral sign-up button.
                    if (sollavikMainActivity.sessionPrefs.isDownloaded()) {
                        sollavikMainActivity.alertDialog.setMessage((CharSequence)sollavikMainActivity.resources.getString(R.string.alertdialog_message_short_transfer_disabled));
                    } else {
                        sollavikMainActivity.alertDialog.setMessage((CharSequence)sollavikMainActivity.resources.getString(R.string.alertdialog_message_long_transfer_disabled));
                        sollavikMainActivity.alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, (CharSequence)sollavikMainActivity.resources.getString(R.string.button_text_sign_up), (DialogInterface.OnClickListener)new DialogActionClickListener(sollavikMainActivity, 1));
                    }
                    sollavikMainActivity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, sollavikMainActivity.resources.getString(R.string.button_text_ok), (DialogInterface.OnClickListener)DialogListeners.INSTANCE);
                    sollavikMainActivity.alertDialog.show();
                    return;
                }
        }
    }

    private void classAction2(SollavikMainActivity sollavikMainActivity) {
        if (sollavikMainActivity.alertDialog.isShowing()) {
            sollavikMainActivity.alertDialog.dismiss();
        }
    }

    private void classAction3() {
        // The mandatoryChecklistDialog field must be set before action 3 fires.
        this.activity.mandatoryChecklistDialog.dismiss();
    }

    private void classAction4(SollavikMainActivity sollavikMainActivity) {
        if (sollavikMainActivity.alertDialog.isShowing()) {
            sollavikMainActivity.alertDialog.dismiss();
        }
    }

}
