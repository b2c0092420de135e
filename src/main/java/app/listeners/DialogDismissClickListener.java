/*
 * Dismisses its AlertDialog when a view is clicked. Ids 0 and 3 dismiss only while the dialog is
 * showing; ids 1, 2 and 4 and any other value call dismiss directly. The dialog is fixed at
 * construction, and the clicked view is ignored.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final int id;
    public final AlertDialog dialog;

    public DialogDismissClickListener(AlertDialog dialog, int id) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                {
                    AlertDialog alertDialog = this.dialog;

                    // Checking isShowing first means a repeat click after the dialog has closed
                    // makes no further dismiss call.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                break;
            }
            case 1: {
                {
                    AlertDialog currentDialog = this.dialog;

                    currentDialog.dismiss();
                }
                break;
            }
            case 2: {
                {
                    AlertDialog currentDialog = this.dialog;

                    currentDialog.dismiss();
                }
                break;
            }
            case 3: {
                {
                    AlertDialog alertDialog = this.dialog;

                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                break;
            }
            case 4: {
                this.dialog.dismiss();
                break;
            }
            // Unlisted ids, negative ones included, fall to this branch and dismiss
            // unconditionally.
            default: {
                this.dialog.dismiss();
            }
        }
    }
}
