/*
 * Handles a choice in a list dialog on the main activity. Unless the chosen item is the cancel
 * label or no jobs are selected, it collects the ids of all selected jobs. It then creates a
 * GrabOpenJobTask with those ids, the chosen item's text and the first job's type.
 */
package app.listeners;

import android.content.DialogInterface;

import app.jobs.GrabOpenJobTask;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import java.util.ArrayList;

public class JobItemSelectListener implements DialogInterface.OnClickListener {
    public final SollavikMainActivity activity;
    public final CharSequence[] items;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items, so items must be the same array the dialog was built from.
        String chosenItem = this.items[which].toString();
        int jobCount = this.activity.selectedJobs.size();
        if (!(chosenItem.equals(this.activity.resources.getString(R.string.alertdialog_item_cancel)) || jobCount <= 0)) {
            ArrayList<String> jobIds = new ArrayList<>();
            // Only the first selected job's type is passed, and all selected ids are sent under
            // that one type.
            String jobType = this.activity.selectedJobs.get(0).type;
            for (int k = 0; k < jobCount; ++k) {
                jobIds.add(this.activity.selectedJobs.get(k).id);
            }
            new GrabOpenJobTask(this.activity, jobIds, chosenItem, jobType);
        }
    }

    public JobItemSelectListener(SollavikMainActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }
}
