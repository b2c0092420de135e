/*
 * Dialog click handler that, on any button, returns the captured intent to the activity's caller
 * as an OK result and then closes the activity.
 */
package app.activity.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.VIChecklistItemActivity;

public final class ChecklistItemConfirmListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ VIChecklistItemActivity activity;
    public final /* synthetic */ Intent intent;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        Intent intent = this.intent;
        String tag = VIChecklistItemActivity.TAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(intent, "$intent");
        // The result must be set before finish so that the starting activity receives this intent.
        // The which argument is ignored, so every button confirms.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public ChecklistItemConfirmListener(VIChecklistItemActivity vIChecklistItemActivity, Intent intent) {
        this.activity = vIChecklistItemActivity;
        this.intent = intent;
    }
}
