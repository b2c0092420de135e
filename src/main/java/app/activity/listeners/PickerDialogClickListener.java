/*
 * A dialog button listener whose action depends on kind. With kind 0 it opens the system image
 * picker from the mass POD activity, and the pick comes back under request code 6. Every other
 * kind sends the checklist activity to the main screen. target must be the activity that matches
 * kind, or the cast in onClick fails.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIChecklistActivity;

import app.jobs.ResultHandler;

public final class PickerDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Stored as the common base type and cast to MassPodActivity or VIChecklistActivity when
     * clicked.
     */
    public final Object target;

    public PickerDialogClickListener(base.ActivityBase activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ComponentActivity massPodActivity = (MassPodActivity) this.target;
                Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
                Intent intent = new Intent("android.intent.action.PICK");
                // Restricts the picker to images of any subtype.
                intent.setType("image/*");
                // The picked image comes back through the activity result tagged with request code
                // 6, so that code must match the activity's result handling.
                massPodActivity.startActivityForResult(intent, 6);
                return;
            default:
                VIChecklistActivity vIChecklistActivity = (VIChecklistActivity) this.target;
                String logTag = VIChecklistActivity.logTag;
                Intrinsics.checkNotNullParameter(vIChecklistActivity, "$activity");
                vIChecklistActivity.navigateToMain();
                return;
        }
    }
}
