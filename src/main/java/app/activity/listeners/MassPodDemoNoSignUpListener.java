/*
 * Reacts to a dialog button click for MassPodActivity. Outside demo mode it submits the stored
 * reason through submitMassPod. In demo mode it instead shows a second alert saying the action is
 * disabled. The activity's demo flag and session are read when the click happens, so the branch
 * follows their current values.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;

import app.listeners.AppPrefs;
import app.listeners.DismissClickListener;

public final class MassPodDemoNoSignUpListener implements DialogInterface.OnClickListener {

    private final MassPodActivity activity;
    private final String reason;

    public MassPodDemoNoSignUpListener(MassPodActivity activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MassPodActivity this$0 = activity;
        String reason = this.reason;
        // A null activity or reason throws NullPointerException here, before either branch runs.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(reason, "$reason");
        if (!this$0.demo) {
            this$0.submitMassPod(reason);
        } else {
            // The dialog is created first and shown only at the end, so its window background,
            // title, message and buttons are all set before it appears.
            AlertDialog alertdialogBuilder = new AlertDialog.Builder(this$0).create();
            Window window = alertdialogBuilder.getWindow();
            Intrinsics.checkNotNull(window);
            window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertdialogBuilder.setTitle(R.string.alertdialog_title_demo_mode);
            AppPrefs session = this$0.session;
            // An unassigned session throws UninitializedPropertyAccessException; the throw null
            // after it is never reached.
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("session");
                throw null;
            }
            if (session.isDownloaded()) {
                alertdialogBuilder.setMessage(this$0.getResources().getString(R.string.alertdialog_message_short_pod_disabled));
            } else {
                alertdialogBuilder.setMessage(this$0.getResources().getString(R.string.alertdialog_message_long_pod_disabled));
                alertdialogBuilder.setButton(DialogInterface.BUTTON_NEUTRAL, this$0.getResources().getString(R.string.button_text_sign_up), new DialogClickListener(this$0, 2));
            }
            // The positive OK button is added on both paths, after the optional neutral sign-up
            // button from the branch above.
            alertdialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, this$0.getResources().getString(R.string.button_text_ok), DismissClickListener.dismissAction);
            alertdialogBuilder.show();
        }
    }
}
