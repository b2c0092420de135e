/*
 * Closes the review activity when a button is clicked on any dialog it is attached to, whichever
 * button that is.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikReviewActivity;

public class ReviewDialogExitListener implements DialogInterface.OnClickListener {

    public final SollavikReviewActivity activity;

    public ReviewDialogExitListener(SollavikReviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
