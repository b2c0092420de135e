/*
 * Handles three click actions on the main screen, chosen by the mode number. One shows a
 * cached-job-list notice, one toggles the search layout, and one closes the empty-state dialog and
 * clears the dashboard-linked flag.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import java.util.Objects;

public final class MainActionClickListener implements View.OnClickListener {

    /**
     * 0 shows the notice, 1 toggles search, and any other value closes the empty-state dialog.
     */
    public final int mode;
    public final SollavikMainActivity activity;

    public MainActionClickListener(SollavikMainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SollavikMainActivity sollavikMainActivity = activity;
                Objects.requireNonNull(sollavikMainActivity);
                // The notice is stored in the activity's alertDialog field, so it replaces any
                // dialog held there.
                sollavikMainActivity.alertDialog = new AlertDialog.Builder(sollavikMainActivity).create();
                Window window = sollavikMainActivity.alertDialog.getWindow();
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                sollavikMainActivity.alertDialog.setTitle(R.string.alertdialog_title_cached_job_list);
                sollavikMainActivity.alertDialog.setMessage(sollavikMainActivity.resources.getString(R.string.alertdialog_message_cached_job_list));
                sollavikMainActivity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, sollavikMainActivity.resources.getString(R.string.button_text_ok), IndexedDialogClickListener.mainOne);
                sollavikMainActivity.alertDialog.show();
                return;
            case 1:
                SollavikMainActivity mainActivity = activity;
                mainActivity.toggleSearchLayout();
                return;
            default:
                SollavikMainActivity activity = this.activity;
                // The flag is cleared before the dismiss call, so it is false once the dialog
                // closes.
                activity.dashboardLinkedFlag = false;
                activity.emptyStateDialog.dismiss();
                return;
        }
    }
}
