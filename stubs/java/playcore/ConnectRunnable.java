// Stand-in (Play Core internals, see review.ReviewServiceClient): runs a service call on the
// connector's thread.
package playcore;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ConnectRunnable implements Runnable {
    public final Runnable call;

    public ConnectRunnable(ServiceConnector connector, TaskCompletionSource source, Runnable call) {
        this.call = call;
    }

    @Override
    public void run() {
        call.run();
    }
}
