/*
 * Handles a mass POD dialog button in one of two ways, chosen by kind. With kind 0 it records
 * which photo slot to fill from a shared IntRef and opens the image picker. With any other kind it
 * records a failed POD with the given reason. Outside demo mode it launches a background
 * submission on GlobalScope, and that submission reports errors through SubmitExceptionHandler. In
 * demo mode it shows a notice instead. The notice's message, and whether it has a sign-up button,
 * depend on whether session data has been downloaded.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;

import app.listeners.AppPrefs;
import app.listeners.ConfirmActionClickListener;
import app.listeners.NeutralClickListener;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.GlobalScope;

public final class MassPodDialogListener2 implements DialogInterface.OnClickListener {
    /**
     * 0 selects the photo branch; every other value falls to the failed-POD branch.
     */
    public final int kind;

    public final MassPodActivity activity;
    /**
     * Holds a Ref.IntRef for kind 0 and a String reason for every other kind; any other pairing
     * fails its cast in onClick.
     */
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
                kotlin.jvm.internal.Ref.IntRef nextAvailablePhoto = (kotlin.jvm.internal.Ref.IntRef) this.value;
                Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
                Intrinsics.checkNotNullParameter(nextAvailablePhoto, "$nextAvailablePhoto");
                // The slot is read from the shared ref at click time, so changes made to it after
                // construction are honoured. It must be set before pickImage so the picked image
                // lands in that slot.
                massPodActivity.photoIndex = nextAvailablePhoto.element;
                massPodActivity.pickImage();
                return;
            default:
                MassPodActivity massPodActivity2 = this.activity;
                String reason = (String) this.value;
                Intrinsics.checkNotNullParameter(massPodActivity2, "this$0");
                Intrinsics.checkNotNullParameter(reason, "$reason");
                // Demo mode never submits anything; it only explains why the action is disabled.
                if (!massPodActivity2.demo) {
                    String type = massPodActivity2.type;
                    if (type == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("type");
                        throw null;
                    }
                    // The status text follows the activity type. "d" gives "Not Delivered", and
                    // any other value, "c" for example, gives "Not Collected". The launch returns
                    // at once; SubmitExceptionHandler receives failures inside the submission.
                    BuildersKt.launch(GlobalScope.INSTANCE, new SubmitExceptionHandler(CoroutineExceptionHandler.Key, massPodActivity2), CoroutineStart.DEFAULT, new SubmitFailedPodContinuation(massPodActivity2, Intrinsics.areEqual(type, "d") ? "Not Delivered" : "Not Collected", reason, null));
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(massPodActivity2).create();
                Window window = dialog.getWindow();
                // Fails here if the dialog has no window, before any content is set.
                Intrinsics.checkNotNull(window);
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                dialog.setTitle(R.string.alertdialog_title_demo_mode);
                AppPrefs appPrefs = massPodActivity2.session;
                if (appPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                // A downloaded session gets the short message only. Otherwise the long message
                // comes with a sign-up button handled by ConfirmActionClickListener with kind 1.
                if (appPrefs.isDownloaded()) {
                    dialog.setMessage(massPodActivity2.getResources().getString(R.string.alertdialog_message_short_pod_disabled));
                } else {
                    dialog.setMessage(massPodActivity2.getResources().getString(R.string.alertdialog_message_long_pod_disabled));
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, massPodActivity2.getResources().getString(R.string.button_text_sign_up), new ConfirmActionClickListener(massPodActivity2, 1));
                }
                // Both demo variants get an OK button whose action is the shared
                // NeutralClickListener instance.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, massPodActivity2.getResources().getString(R.string.button_text_ok), NeutralClickListener.INSTANCE);
                dialog.show();
                return;
        }
    }
}
