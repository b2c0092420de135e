package app.image;

import android.content.ContentResolver;

import app.bitmap.BitmapPool;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import adapter.JobListAdapter;

public class ImageContext {

    public static final JobListAdapter DEFAULT_OPTIONS = new JobListAdapter();

    public final BitmapPool bitmapPool;
    public final List<ImageHeaderParser> parsers;
    public final ArrayPool arrayPool;
    public final JobListAdapter options;
    public final ContentResolver resolver;

    public ImageContext(
            List<ImageHeaderParser> parsers,
            ArrayPool arrayPool,
            BitmapPool bitmapPool,
            ContentResolver resolver
    ) {
        // Every instance points at the same static DEFAULT_OPTIONS object, so any state changed
        // through options is shared by all contexts.
        this.options = DEFAULT_OPTIONS;
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
