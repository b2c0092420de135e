/*
 * Handles the same click as MassPodDemoNoSignUpListener and differs only in the listeners it
 * attaches. Outside demo mode the stored reason goes to submitMassPod. In demo mode it shows a
 * disabled-action alert whose sign-up button uses MassPodDialogListener and whose OK button uses
 * MiscDialogClickListener.checklistAction.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;

import app.listeners.AppPrefs;
import app.listeners.MiscDialogClickListener;

public final class MassPodDemoSignUpListener implements DialogInterface.OnClickListener {

    /**
     * Activity read on each click for its demo flag and session, and for submitMassPod.
     */
    private final MassPodActivity activity;
    /**
     * Reason forwarded unchanged to submitMassPod when demo mode is off.
     */
    private final String reason;

    public MassPodDemoSignUpListener(MassPodActivity activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MassPodActivity this$0 = activity;
        String reason = this.reason;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(reason, "$reason");
        // Demo is checked on every click, so once the activity's demo flag is false, later clicks
        // submit instead of showing the alert.
        if (!this$0.demo) {
            this$0.submitMassPod(reason);
        } else {
            AlertDialog alertdialogBuilder = new AlertDialog.Builder(this$0).create();
            Window window = alertdialogBuilder.getWindow();
            // Throws NullPointerException if the created dialog has no window, before the
            // background drawable is applied.
            Intrinsics.checkNotNull(window);
            window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertdialogBuilder.setTitle(R.string.alertdialog_title_demo_mode);
            AppPrefs session = this$0.session;
            // An unassigned session throws UninitializedPropertyAccessException, so this path
            // needs the activity to have set session first.
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("session");
                throw null;
            }
            // When the session reports isDownloaded, only the short message and OK are shown.
            // Otherwise the long message is shown and a neutral sign-up button is added,
            // handled by MassPodDialogListener.
            if (session.isDownloaded()) {
                alertdialogBuilder.setMessage(this$0.getResources().getString(R.string.alertdialog_message_short_pod_disabled));
            } else {
                alertdialogBuilder.setMessage(this$0.getResources().getString(R.string.alertdialog_message_long_pod_disabled));
                alertdialogBuilder.setButton(DialogInterface.BUTTON_NEUTRAL, this$0.getResources().getString(R.string.button_text_sign_up), new MassPodDialogListener(this$0));
            }
            // The positive button is added in both cases.
            alertdialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, this$0.getResources().getString(R.string.button_text_ok), MiscDialogClickListener.checklistAction);
            alertdialogBuilder.show();
        }
    }
}
