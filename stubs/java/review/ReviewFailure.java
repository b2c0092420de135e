// Stand-in (Play Core review internals, see ReviewServiceClient): the failure of a review request,
// with the Play Core error code (-1: the Play Store is not available).
package review;

import com.google.android.play.core.review.ReviewException;

public final class ReviewFailure extends ReviewException {
    public ReviewFailure(int errorCode) {
        super(errorCode);
    }
}
