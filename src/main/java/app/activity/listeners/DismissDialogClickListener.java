package app.activity.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.activity.MassPodActivity;

/**
 * Dismisses the dialog passed in, whichever button was pressed. That dialog need not be the one
 * clicked, and which is ignored.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public final b_2 dialog;

    public DismissDialogClickListener(b_2 alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        base.BaseDialog baseDialog = this.dialog;
        int zero = MassPodActivity.ZERO;
        g_2.o(baseDialog, "$alertDialog");
        baseDialog.dismiss();
    }
}
