/*
 * When a dialog button is pressed, this takes the main activity out of transfer-jobs mode. In demo
 * mode it also shows the exit-demo button again.
 */
package app.listeners;

import android.view.View;
import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

public class MainDialogCloseListener implements DialogInterface.OnClickListener {
    public final SollavikMainActivity activity;

    public MainDialogCloseListener(SollavikMainActivity sollavikMainActivity) {
        this.activity = sollavikMainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.exitTransferJobsMode();
        // The button is only ever made visible here. Outside demo mode its visibility is left as
        // it was.
        if (this.activity.demoMode) {
            this.activity.exitDemoButton.setVisibility(View.VISIBLE);
        }
    }
}
