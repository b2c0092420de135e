/*
 * Static helpers for string resources: one appends to a shared builder, the other returns the text
 * alone.
 */
package helpers;

import android.content.Context;
import android.content.res.Resources;

/**
 * Builds label text from string resources.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /** Appends the string resource and then the separator to sb; returns the text so far. */
    public static String appendString(Resources resources, int id, StringBuilder sb, String separator) {
        sb.append(resources.getString(id));
        sb.append(separator);
        // Returns the whole builder, so repeated calls give a growing label, for example "A, " and
        // then "A, B, ".
        return sb.toString();
    }

    /** The string resource of the context; what names the value and is unused. */
    public static String getString(Context context, int id, String what) {
        return context.getResources().getString(id);
    }
}
