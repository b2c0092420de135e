// Stand-in (Play Core internals, see review.ReviewServiceClient): when a request's task completes,
// its source leaves the connector's pending list.
package taskcallbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import playcore.ServiceConnector;

public final class ConnectorCallback implements OnCompleteListener {
    public final ServiceConnector connector;
    public final TaskCompletionSource source;

    public ConnectorCallback(ServiceConnector connector, TaskCompletionSource source, int kind) {
        this.connector = connector;
        this.source = source;
    }

    @Override
    public void onComplete(Task task) {
        synchronized (connector.lock) {
            connector.pendingSources.remove(source);
        }
    }
}
