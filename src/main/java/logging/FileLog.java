/*
 * Static helpers shared by the screens for log lines, message formatting and dialog backgrounds.
 * The log helpers finish a message that the caller began in a StringBuilder.
 */
package logging;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

/**
 * Small shared steps of the screens: logging a file that could not be deleted, finishing a log
 * line, formatting a message and giving a shown dialog a plain background.
 */
public final class FileLog {

    private FileLog() {
    }

    /** Logs the message begun in sb followed by the file's path, under the given tag. */
    public static void log(File file, StringBuilder sb, String tag) {
        // The builder is changed in place, so the caller's sb also ends with the path.
        sb.append(file.getAbsolutePath());
        Log.e(tag, sb.toString());
    }

    /** Appends the end of the message to sb and logs it as debug output under the given tag. */
    public static void appendAndLog(StringBuilder sb, String end, String tag) {
        sb.append(end);
        Log.d(tag, sb.toString());
    }

    /** String.format of the template with the first count arguments; what names the result is unused. */
    public static String format(Object[] args, int count, String template, String what) {
        // count limits the arguments: args {a, b, c} with count 2 formats only a and b, and a
        // count above the array length pads with nulls.
        return String.format(template, Arrays.copyOf(args, count));
    }

    /** Gives the shown dialog's window a background of the given colour (0: transparent). */
    public static void setupDialog(Dialog dialog, int color) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }
}
