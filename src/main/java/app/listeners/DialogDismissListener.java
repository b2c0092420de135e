/*
 * Dismisses an AlertDialog when a view is clicked, with the constructor's kind choosing the branch
 * in onClick. Every kind dismisses the dialog directly except kind 1, which first checks that the
 * dialog is still showing.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Each instance is bound to one dialog and one kind for its lifetime, since both fields are final.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;

    public DialogDismissListener(AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(final View view) {
        // Kinds outside 0 to 4, including negative values, fall to the default branch.
        switch (this.kind) {
            case 0:
                this.classKind0(this.dialog);
                return;
            case 1:
                this.classKind1(this.dialog);
                return;
            case 2:
                this.classKind2(this.dialog);
                return;
            case 3:
                this.classKind3(this.dialog);
                return;
            case 4:
                this.classKind4(this.dialog);
                return;
            default:
                this.classKind5(this.dialog);
                return;
        }
    }

    private void classKind0(AlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    private void classKind1(AlertDialog dialog) {
        // Kind 1 is the only branch that skips the dismiss call when the dialog is no longer
        // showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void classKind2(AlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    private void classKind3(AlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    private void classKind4(AlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    private void classKind5(AlertDialog alertDialog) {
        alertDialog.dismiss();
    }
}
