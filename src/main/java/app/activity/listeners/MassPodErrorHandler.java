package app.activity.listeners;

import android.util.Log;

import builders.CoroutineLauncher;

import com.sollavik.app.activity.MassPodActivity;

import coroutinecontext.ContextElementBase;
import coroutinecontext.ExecutionContext;
import coroutines.Dispatcher;
import coroutines.DispatcherRegistry;
import coroutines.ExceptionHandler;
import coroutines.GlobalCoroutineScope;
import dispatch.MainDispatcherHolder;

/**
 * On any coroutine failure it reaches, logs the message when present and then shows the progress
 * bar on the main dispatcher.
 */
public final class MassPodErrorHandler extends ContextElementBase implements ExceptionHandler {

    public final MassPodActivity activity;

    public MassPodErrorHandler(ExceptionHandler.Key key, MassPodActivity massPodActivity) {
        super(key);
        this.activity = massPodActivity;
    }

    @Override // coroutines.ExceptionHandler
    public void handleException(ExecutionContext context, Throwable throwable) {
        String message = throwable.getMessage();
        if (message != null) {
            Log.e("create pod error", message);
        }
        GlobalCoroutineScope scope = GlobalCoroutineScope.INSTANCE;
        Dispatcher registryDispatcher = DispatcherRegistry.dispatcher;
        // UI work is posted to the main dispatcher because the handler can run on whatever thread
        // the coroutine failed on.
        CoroutineLauncher.launch(scope, MainDispatcherHolder.dispatcher, 0, new ConfirmArriveShowProgress(this.activity, null), 2, null);
    }
}
