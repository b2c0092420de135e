package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sollavik.app.SollavikMainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.Objects;

/**
 * Task completion callback that starts the Play Core review flow.
 */
public final class PlayCoreCompleteListener implements OnCompleteListener {
    public final Object owner;
    public final Object request;

    /**
     * owner and request are untyped. onComplete() needs the main activity and the ReviewManager.
     * The wrong pair fails with ClassCastException.
     */
    public PlayCoreCompleteListener(Object owner, Object request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onComplete(Task callbackResult) {
        Activity sollavikMainActivity = (SollavikMainActivity) owner;
        ReviewManager playCoreManager = (ReviewManager) request;
        Objects.requireNonNull(sollavikMainActivity);
        if (callbackResult.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) callbackResult.getResult();
            Objects.requireNonNull(playCoreManager);
            Task flowTask;
            flowTask = playCoreManager.launchReviewFlow(sollavikMainActivity, reviewInfo);
            flowTask.addOnCompleteListener(ResultMapper.blobAction);
            return;
        }
        // Any other result is only logged, and no review flow starts.
        Log.e("", "");
    }
}
