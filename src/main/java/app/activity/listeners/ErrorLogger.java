/*
 * Handles a failed Play Services task by checking that the exception is non-null and then
 * discarding it. Both shared instances behave the same.
 */
package app.activity.listeners;

import com.google.android.gms.tasks.OnFailureListener;


public final class ErrorLogger implements OnFailureListener {
    public static final ErrorLogger INSTANCE = new ErrorLogger();
    public static final ErrorLogger SECOND_INSTANCE = new ErrorLogger();

    /**
     * Ignores the failure.
     * @param it exception
     */
    @Override
    public void onFailure(Exception it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");

    }
}
