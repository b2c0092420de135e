/*
 * Dismisses the AlertDialog it holds when a view is clicked, with the id choosing the branch. Only
 * id 1 checks isShowing before dismissing; ids 0, 2 and 3 and any other value call dismiss
 * directly.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int id;
    public final AlertDialog dialog;

    public DialogButtonClickListener(AlertDialog dialog, int id) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                {
                    AlertDialog currentDialog = this.dialog;

                    currentDialog.dismiss();
                }
                break;
            }
            case 1: {
                {
                    AlertDialog alertDialog = this.dialog;

                    // A click that arrives after the dialog has closed fails this check and does
                    // nothing.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                break;
            }
            case 2: {
                this.dialog.dismiss();
                break;
            }
            case 3: {
                {
                    AlertDialog currentDialog = this.dialog;

                    currentDialog.dismiss();
                }
                break;
            }
            default: {
                {
                    AlertDialog currentDialog = this.dialog;

                    currentDialog.dismiss();
                }
            }
        }
    }
}
