/*
 * Dialog click handler that starts a photo capture on the held MassPodActivity, writing to a path
 * fixed at construction.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.MassPodActivity;

public final class PhotoPathClickListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ MassPodActivity activity;
    public final /* synthetic */ String photoPath;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MassPodActivity massPodActivity = this.activity;
        String photoPath = this.photoPath;
        // Both checks throw NullPointerException for a null activity or path. The which argument
        // is ignored, so any button calls capturePhoto with the stored path.
        Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
        Intrinsics.checkNotNullParameter(photoPath, "$photoPath");
        massPodActivity.capturePhoto(photoPath);
    }

    public PhotoPathClickListener(MassPodActivity massPodActivity, String photoPath) {
        this.activity = massPodActivity;
        this.photoPath = photoPath;
    }
}
