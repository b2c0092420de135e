package app.bitmap;

import android.graphics.Bitmap;

/**
 * Source of bitmaps for decoding, and the place where bitmaps that are no longer used are
 * released.
 */
public interface BitmapPool {

    /**
     * Returns a bitmap of the given size and config whose pixels are cleared.
     */
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * Returns a bitmap of the given size and config whose pixels may hold old content.
     */
    Bitmap getDirty(int width, int height, Bitmap.Config config);

    /**
     * Gives back a bitmap the caller no longer uses.
     */
    void release(Bitmap bitmap);

    /**
     * Shrinks the pool to at most size bytes.
     */
    void trimToSize(int size);

    /**
     * Empties the pool.
     */
    void clear();
}
