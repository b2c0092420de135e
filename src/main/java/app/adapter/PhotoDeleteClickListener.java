/*
 * Handles a tap on one photo's delete button by passing the stored image path and position to the
 * owning adapter's delete listener, then logging the path under that adapter's tag.
 */
package app.adapter;

import android.view.View;
import android.util.Log;


public final class PhotoDeleteClickListener implements View.OnClickListener {

    public final ViPhotoAdapter adapter;
    public final String imagePath;
    /**
     * Fixed when the row is bound, not read again at click time.
     */
    public final int position;

    public PhotoDeleteClickListener(ViPhotoAdapter adapter, String imagePath, int position) {
        this.adapter = adapter;
        this.imagePath = imagePath;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        ViPhotoAdapter adapter = this.adapter;
        String imagePath = this.imagePath;
        int position = this.position;

        adapter.listener.onPhotoDelete(imagePath, position);
        String TAG = ViPhotoAdapter.TAG;

        Log.d(TAG, "onPhotoDelete: " + imagePath);
    }
}
