package app.bitmap;

import android.graphics.Bitmap;

/**
 * An {@link app.bitmap.BitmapPool} implementation that returns a new {@link android.graphics.Bitmap} when
 * get is called and recycles every bitmap that is released.
 */
public class DefaultBitmapPool implements BitmapPool {

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Nothing is pooled, so there is nothing to trim or clear.
     */
    @Override
    public void trimToSize(int size) {
        // Do nothing.
    }

    @Override
    public void clear() {
        // Do nothing.
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        // Every released bitmap is recycled, so callers must not use it after release.
        bitmap.recycle();
    }
}
