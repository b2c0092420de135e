/*
 * Confirms a pending photo capture for MassPodActivity. On click it copies the shared next photo
 * index to the activity and calls capturePhoto with the shared path, but only when that path is
 * non-empty.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.MassPodActivity;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class PhotoPathConfirmListener implements DialogInterface.OnClickListener {

    /**
     * These Ref holders are shared with the code that built this listener, so the path and index
     * are read at click time, not at construction.
     */
    private final ObjectRef nextAvailablePath;
    private final MassPodActivity activity;
    private final IntRef nextAvailablePhoto;

    public PhotoPathConfirmListener(ObjectRef nextAvailablePath, MassPodActivity activity, IntRef nextAvailablePhoto) {
        this.nextAvailablePath = nextAvailablePath;
        this.activity = activity;
        this.nextAvailablePhoto = nextAvailablePhoto;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ObjectRef nextAvailablePath = this.nextAvailablePath;
        MassPodActivity activity = this.activity;
        IntRef nextAvailablePhoto = this.nextAvailablePhoto;
        Intrinsics.checkNotNullParameter(nextAvailablePath, "$nextAvailablePath");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(nextAvailablePhoto, "$nextAvailablePhoto");
        if (((CharSequence) nextAvailablePath.element).length() > 0) {
            // The index is set before capturePhoto is called; an empty path changes neither the
            // index nor the capture state.
            activity.photoIndex = nextAvailablePhoto.element;
            activity.capturePhoto((String) nextAvailablePath.element);
        }
    }
}
