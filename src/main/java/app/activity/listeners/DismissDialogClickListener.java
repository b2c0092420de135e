/*
 * A dialog button listener that dismisses the AlertDialog given at construction, whichever button
 * or DialogInterface raised the click.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogClickListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        AlertDialog baseDialog = this.dialog;
        // A null dialog fails this check, so dismiss is never reached.
        Intrinsics.checkNotNullParameter(baseDialog, "$alertDialog");
        baseDialog.dismiss();
    }
}
