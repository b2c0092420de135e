package app.events;

import reflect.LogTagResolver;
import reflect.LogTagValue;

public final class TagHolder {
    /**
     * Resolved once, when the class is loaded.
     */
    public static final String TAG = ((LogTagValue) LogTagResolver.getClassReference(TagHolder.class)).getSimpleName();

    public static final TagHolder NONE = null;
}
