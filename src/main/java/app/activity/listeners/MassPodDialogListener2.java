package app.activity.listeners;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.b_2;

import builders.CoroutineLauncher;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;

import app.listeners.AppPrefs;
import app.listeners.ConfirmActionClickListener;
import app.listeners.NeutralClickListener;

import coroutines.ExceptionHandler;
import coroutines.GlobalCoroutineScope;

/**
 * One dialog click listener shared by two MassPod prompts. kind picks the branch, and value's type
 * depends on it: a PhotoRef for kind 0, a String reason for any other kind. A wrong pairing fails
 * with ClassCastException on click.
 */
public final class MassPodDialogListener2 implements DialogInterface.OnClickListener {
    public final int kind;

    public final MassPodActivity activity;
    public final Object value;

    public MassPodDialogListener2(MassPodActivity massPodActivity, Object value, int kind) {
        this.kind = kind;
        this.activity = massPodActivity;
        this.value = value;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                MassPodActivity massPodActivity = this.activity;
                refs.PhotoRef nextAvailablePhoto = (refs.PhotoRef) this.value;
                int zero = MassPodActivity.ZERO;
                g_2.o(massPodActivity, "this$0");
                g_2.o(nextAvailablePhoto, "$nextAvailablePhoto");
                // photoIndex is set before pickImage, so the activity already points at the chosen
                // slot when picking starts.
                massPodActivity.photoIndex = nextAvailablePhoto.index;
                massPodActivity.pickImage();
                return;
            default:
                MassPodActivity massPodActivity2 = this.activity;
                String reason = (String) this.value;
                int zero2 = MassPodActivity.ZERO;
                g_2.o(massPodActivity2, "this$0");
                g_2.o(reason, "$reason");
                // In demo mode nothing is submitted; the dialog below explains why instead.
                if (!massPodActivity2.demo) {
                    String type = massPodActivity2.type;
                    if (type == null) {
                        g_2.F("type");
                        throw null;
                    }
                    // Type "d" maps to "Not Delivered"; every other type, including an unknown
                    // one, maps to "Not Collected". The launch is in the global scope, so it is
                    // not bound to this dialog.
                    CoroutineLauncher.launch(GlobalCoroutineScope.INSTANCE, new SubmitExceptionHandler(ExceptionHandler.Key.INSTANCE, massPodActivity2), 0, new SubmitFailedPodContinuation(massPodActivity2, g_2.a(type, "d") ? "Not Delivered" : "Not Collected", reason, null), 2, null);
                    return;
                }
                b_2 dialog = new b_2.a_2(massPodActivity2).a();
                Window window = dialog.getWindow();
                g_2.l(window);
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                dialog.setTitle(R.string.alertdialog_title_demo_mode);
                AppPrefs appPrefs = massPodActivity2.session;
                if (appPrefs == null) {
                    g_2.F("session");
                    throw null;
                }
                // Only when isDownloaded is false does the user get the longer message and a
                // sign-up button.
                if (appPrefs.isDownloaded()) {
                    dialog.h(massPodActivity2.getResources().getString(R.string.alertdialog_message_short_pod_disabled));
                } else {
                    dialog.h(massPodActivity2.getResources().getString(R.string.alertdialog_message_long_pod_disabled));
                    dialog.f(-3, massPodActivity2.getResources().getString(R.string.button_text_sign_up), new ConfirmActionClickListener(massPodActivity2, 1));
                }
                dialog.f(-1, massPodActivity2.getResources().getString(R.string.button_text_ok), NeutralClickListener.INSTANCE);
                dialog.show();
                return;
        }
    }
}
