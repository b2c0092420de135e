/*
 * Logs a successful in-app review request on the main screen; the result object is never read.
 */
package handlers;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.sollavik.app.SollavikMainActivity;

/**
 * Success listener on the in-app review request of the main screen (mode 3). The review flow itself
 * is started by the completion listener; this only logs.
 */
public final class ActivityTaskHandler implements OnSuccessListener<Object> {

    public ActivityTaskHandler(SollavikMainActivity activity, int mode) {
    }

    @Override
    public void onSuccess(Object result) {
        // Logged at debug level, under the tag FallbackListener also uses.
        Log.d("SollavikMainActivity", "requestReviewFlow: success");
    }
}
