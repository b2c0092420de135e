/*
 * On a dialog button press, starts a registration task for the main activity. The task receives
 * the activity's last coordinates, status texts, and scan and camera flags as they are at that
 * moment. The dialog and the pressed button are not consulted.
 */
package app.listeners;

import android.content.DialogInterface;

import app.jobs.RegisterTask;
import com.sollavik.app.SollavikMainActivity;

public class SubmitClickListener implements DialogInterface.OnClickListener {

    public final SollavikMainActivity activity;

    public SubmitClickListener(SollavikMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SollavikMainActivity activity = this.activity;
        // Values are read at click time, so the latest location is used, or null if no location
        // was found.
        new RegisterTask(activity, activity.lastLatitude, activity.lastLongitude, activity.lastJobStatusText,
                activity.emptyText, activity.pendingStatusText, activity.scanInProgressFlag, activity.cameraBoundFlag);
    }
}
