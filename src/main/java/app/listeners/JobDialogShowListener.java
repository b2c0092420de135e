/*
 * Runs when the job activity's scan dialog appears and makes both of its buttons unable to take
 * focus.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import com.sollavik.app.SollavikJobActivity;

public class JobDialogShowListener implements DialogInterface.OnShowListener {
    public final SollavikJobActivity jobActivity;

    public JobDialogShowListener(SollavikJobActivity sollavikJobActivity) {
        this.jobActivity = sollavikJobActivity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // This reads the activity's scanDialog field, not the dialog passed to onShow. In Android,
        // -2 and -1 are the negative and positive button ids, and getButton only returns these
        // buttons once the dialog has been created.
        Button leftButton = jobActivity.scanDialog.getButton(-2);
        leftButton.setFocusable(false);
        leftButton.setFocusableInTouchMode(false);

        Button button = jobActivity.scanDialog.getButton(-1);
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
    }
}
