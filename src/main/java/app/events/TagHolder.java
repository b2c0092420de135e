/*
 * Holds a log tag taken from the class name and a null NONE constant.
 */
package app.events;


public final class TagHolder {
    public static final String TAG = TagHolder.class.getSimpleName();

    public static final TagHolder NONE = null;
}
