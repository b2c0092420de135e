/*
 * Dialog button handler that sends every click it receives to openRegister on the given mass POD
 * activity.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.sollavik.app.activity.MassPodActivity;

public final class MassPodDialogListener implements DialogInterface.OnClickListener{
    public final MassPodActivity activity;

    @Override
     public final void onClick(DialogInterface dialog, int which) {
        MassPodActivity massPodActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
        massPodActivity.openRegister();
    }

    public MassPodDialogListener(MassPodActivity activity){
        super();
        this.activity = activity;
    }
}
