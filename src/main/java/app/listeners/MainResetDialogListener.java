/*
 * Dialog button listener that clears the selected organisation and job type, then calls
 * exitMassPodMode on the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.sollavik.app.SollavikMainActivity;

public class MainResetDialogListener implements DialogInterface.OnClickListener {
    private final SollavikMainActivity activity;
    public MainResetDialogListener(SollavikMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The selection fields are emptied before exitMassPodMode runs, so the reset sees
        // no selection.
        activity.selectedOrgId = "";
        activity.selectedJobType = "";

        activity.exitMassPodMode();

        // The exit-demo button is made visible again only in demo mode; otherwise its visibility
        // is left unchanged.
        if (activity.demoMode) {
            activity.exitDemoButton.setVisibility(View.VISIBLE);
        }


    }
}
