package app.activity.listeners;

import android.content.DialogInterface;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.activity.MassPodActivity;

import refs.PhotoRef;
import refs.StringRef;

/**
 * On confirmation, starts a photo capture at the path chosen when the dialog was built.
 */
public final class PhotoPathConfirmListener implements DialogInterface.OnClickListener {

    private final StringRef nextAvailablePath;
    private final MassPodActivity activity;
    private final PhotoRef nextAvailablePhoto;

    public PhotoPathConfirmListener(StringRef nextAvailablePath, MassPodActivity activity, PhotoRef nextAvailablePhoto) {
        this.nextAvailablePath = nextAvailablePath;
        this.activity = activity;
        this.nextAvailablePhoto = nextAvailablePhoto;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        StringRef nextAvailablePath = this.nextAvailablePath;
        MassPodActivity activity = this.activity;
        PhotoRef nextAvailablePhoto = this.nextAvailablePhoto;
        int i2 = MassPodActivity.ZERO;
        g_2.o(nextAvailablePath, "$nextAvailablePath");
        g_2.o(activity, "this$0");
        g_2.o(nextAvailablePhoto, "$nextAvailablePhoto");
        // An empty path does nothing: there is no index update and no capture. photoIndex is set
        // before the capture starts.
        if (((CharSequence) nextAvailablePath.value).length() > 0) {
            activity.photoIndex = nextAvailablePhoto.value;
            activity.capturePhoto((String) nextAvailablePath.value);
        }
    }
}
