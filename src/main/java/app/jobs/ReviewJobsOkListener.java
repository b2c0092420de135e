/*
 * OK-button listener for the review screen's server-error dialog; it does nothing, so clicking
 * only closes the dialog.
 */
package app.jobs;

import android.content.DialogInterface;

public class ReviewJobsOkListener implements DialogInterface.OnClickListener {
    public ReviewJobsOkListener(ReviewJobsResultTask task) { }

    @Override
    public void onClick(DialogInterface dialog, int id) { }
}
