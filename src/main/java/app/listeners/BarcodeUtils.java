/*
 * Static helpers. One styles an AlertDialog window and finds a child view, one supplies the
 * coroutine main-dispatcher factory as a fixed one-item iterator, and three turn small integer
 * codes into display names.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.android.AndroidDispatcherFactory;

public final class BarcodeUtils {
    public static final int[] levelOrder = new int[]{2, 1, 4, 3};

    /**
     * The window background and gravity are set on the dialog, but the id lookup runs on the view
     * passed in. dialog.getWindow() must not be null here.
     */
    public static View styleDialogAndFindView(AlertDialog dialog, int backgroundResId, int gravity, View view, int viewId) {
        dialog.getWindow().setBackgroundDrawableResource(backgroundResId);
        dialog.getWindow().setGravity(gravity);
        return view.findViewById(viewId);
    }

    // Returns the known service implementations without a ServiceLoader lookup
    public static Iterator createServiceIterator() {
        // Any failure while building the factory is rethrown as ServiceConfigurationError, the
        // same error type that ServiceLoader iteration reports.
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Codes 1 to 4 map to L, M, Q and H in that order. For example, 3 gives "Q".
     */
    public static String errorCorrectionLevel(int level) {
        if (level == 1) {
            return "L";
        } else if (level == 2) {
            return "M";
        } else if (level == 3) {
            return "Q";
        } else if (level == 4) {
            return "H";
        } else {
            // Any other code throws NullPointerException, because Java throws that when the thrown
            // value is null.
            throw null;
        }
    }

    public static String messageName(int type) {
        if (type == 1) {
            return "INITIALIZE";
        } else if (type == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        } else if (type == 3) {
            return "DECODE_DATA";
        } else {
            // For any code other than 1, 2 or 3 this returns the four-letter text "null", not a
            // null reference. errorName below behaves the same way for anything but 1.
            return "null";
        }
    }

    public static String errorName(int type) {
        if (type == 1) {
            return "ERROR";
        }
        return "null";
    }
}
