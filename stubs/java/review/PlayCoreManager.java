// Stand-in for the Play Core ReviewManager implementation (see ReviewServiceClient): a device
// without the Play Store. requestReviewFlow fails with error -1, as the app's inlined request does.
package review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class PlayCoreManager implements ReviewManager {
    public final ReviewServiceClient client;

    public PlayCoreManager(ReviewServiceClient client) {
        this.client = client;
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forException(new ReviewFailure(-1));
    }

    /** Without the Play Store there is no review screen to launch: the flow ends at once. */
    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
