/*
 * Closes the given alert dialog when run, but only if it is still showing, so that a delayed post
 * can dismiss a confirmation by itself.
 */
package app.jobs;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogRunnable implements Runnable {
    public final AlertDialog dialog;

    public DismissDialogRunnable(PickUpPackageTask task, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
