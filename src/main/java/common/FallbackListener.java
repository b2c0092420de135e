/*
 * Logs a failed in-app review request under the main activity's tag. One shared instance is used
 * because the listener keeps no state.
 */
package common;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the in-app review request: the failure is only logged, and nothing else is
 * shown to the user.
 */
public final class FallbackListener implements OnFailureListener {
    public static final FallbackListener INSTANCE = new FallbackListener();

    private FallbackListener() {
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Logs only the exception's string, not its stack trace.
        Log.e("SollavikMainActivity", "requestReviewFlow: " + e);
    }
}
