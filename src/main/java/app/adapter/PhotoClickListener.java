/*
 * Click handler for a photo row that carries the adapter, the bound position and the photo path.
 * On a tap it passes the position and path to the adapter's current listener, and does nothing
 * when no listener is set.
 */
package app.adapter;

import android.view.View;

public final class PhotoClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;
    public final int position;
    public final String photoPath;

    public PhotoClickListener(PhotoAdapter adapter, int i, String str) {
        this.adapter = adapter;
        this.position = i;
        this.photoPath = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhotoAdapter adapter = this.adapter;
        int position = this.position;
        String photoPath = this.photoPath;

        // These checks throw if the adapter or path captured at bind time is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoPath, "$photoPath");
        // The listener is read from the adapter at click time, so one assigned after the row was
        // bound is still called.
        PhotoAdapter.OnPhotoClickListener onPhotoClickListener = adapter.listener;
        if (onPhotoClickListener != null) {
            onPhotoClickListener.onPhotoClick(position, photoPath);
        }
    }
}
