package app.activity.listeners;

import android.util.Log;

import builders.JobBuilders;
import com.sollavik.app.activity.MassPodActivity;
import execution.BaseContextElement;
import execution.ExecutionContext;
import jobs.DispatcherRegistry;
import jobs.ErrorHandler;
import jobs.GlobalJobScope;
import jobs.TaskDispatcher;
import mainthread.MainDispatcherHolder;

/**
 * Error handler for the mass POD submit job: it logs the message when there is one, then shows the
 * error view.
 */
public final class SubmitExceptionHandler extends BaseContextElement implements ErrorHandler {
    public final MassPodActivity activity;

    @Override
    public void handleError(ExecutionContext context, Throwable throwable) {
        String message = throwable.getMessage();
        if (message != null) {
            Log.e("submit mass pod error", message);
        }

        GlobalJobScope scope = GlobalJobScope.instance;
        TaskDispatcher dispatcher = DispatcherRegistry.dispatcher;
        // The error view is shown by a new job on MainDispatcherHolder's dispatcher, not from
        // inside this handler.
        JobBuilders.launchJob(scope, MainDispatcherHolder.dispatcher, 0, new ShowErrorViewCoroutine(this.activity, null), 2, null);
    }

    public SubmitExceptionHandler(ErrorHandler.HandlerKey key, MassPodActivity activity) {
        super(key);
        this.activity = activity;
    }

}
