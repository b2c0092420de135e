/*
 * Routes dialog clicks on the mass POD screen to one of three actions, chosen by the flag given at
 * construction rather than by the button clicked. Flag 0 deletes the temporary photos, dismisses
 * the dialog and navigates back; flag 1 opens the system image picker; any other value opens the
 * register.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollavik.app.activity.MassPodActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects which dialog action this listener performs.
     */
    public final int which;

    /**
     * Reference to activity.
     */
    public final MassPodActivity activity;

    /**
     * Sole constructor.
     *
     * @param activity reference to activity
     */
    public DialogClickListener(MassPodActivity activity, int flag) {
        this.which = flag;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {

        // The position argument is never read, so each listener instance always performs the same
        // action whichever button it is attached to.
        switch (this.which) {

            case 0:
                MassPodActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // The temporary photos are deleted before the back navigation, so none remain once
                // the screen is left.
                activity.deleteTempPhotos();
                dialog.dismiss();
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;

            case 1:
                activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent imageIntent = new Intent(Intent.ACTION_PICK);
                imageIntent.setType("image/*");
                // Request code 6 is the code the activity's result handling will see when the
                // picked image comes back.
                activity.startActivityForResult(imageIntent, 6);
                break;

            default:

                activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.openRegister();
                break;
        }
    }
}
