/*
 * Dismisses the AlertDialog it was built with when a view is clicked. The id picks a branch, and
 * every branch dismisses that dialog, including the default for ids other than 0 and 1.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class AlertDismissClickListener implements View.OnClickListener {

    public final int id;
    public final AlertDialog dialog;

    public AlertDismissClickListener(AlertDialog dialog, int id) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                this.dialog.dismiss();
                break;
            }
            case 1: {
                {
                    AlertDialog currentDialog = this.dialog;

                    currentDialog.dismiss();
                }
                break;
            }
            default: {
                {
                    AlertDialog currentDialog = this.dialog;
                    // Only the default branch checks the dialog for null, throwing before dismiss
                    // if it is missing.
                    Intrinsics.checkNotNullParameter(currentDialog, "$alertDialogPhotoAction");
                    currentDialog.dismiss();
                }
            }
        }
    }
}
