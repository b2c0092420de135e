/*
 * Groups what image loading here needs: header parsers, an array pool, a bitmap pool and a
 * ContentResolver, all passed in by the caller and kept in final fields.
 */
package app.image;

import android.content.ContentResolver;

import app.bitmap.BitmapPool;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.util.List;

public class ImageContext {

    public static final FileService DEFAULT_OPTIONS = new FileService();

    public final BitmapPool bitmapPool;
    public final List<ImageHeaderParser> parsers;
    public final ArrayPool arrayPool;
    public final FileService options;
    public final ContentResolver resolver;

    public ImageContext(
            List<ImageHeaderParser> parsers,
            ArrayPool arrayPool,
            BitmapPool bitmapPool,
            ContentResolver resolver
    ) {
        // options is never a parameter: every ImageContext points at the one static
        // DEFAULT_OPTIONS instance.
        this.options = DEFAULT_OPTIONS;
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
