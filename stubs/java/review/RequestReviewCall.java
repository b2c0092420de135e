// Stand-in (Play Core review internals, see ReviewServiceClient): the call made on the review service
// once connected. No service exists here, so the request fails with error -1.
package review;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestReviewCall implements Runnable {
    public final TaskCompletionSource result;

    public RequestReviewCall(ReviewServiceClient client, TaskCompletionSource source, TaskCompletionSource result) {
        this.result = result;
    }

    @Override
    public void run() {
        result.trySetException(new ReviewFailure(-1));
    }
}
