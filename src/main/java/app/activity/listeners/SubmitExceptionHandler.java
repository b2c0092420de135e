/*
 * Coroutine exception handler for the mass POD submit. It logs the failure's message, then
 * launches ShowErrorViewCoroutine on the main dispatcher so the activity's error view is handled
 * on the UI thread.
 */
package app.activity.listeners;

import android.util.Log;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.sollavik.app.activity.MassPodActivity;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;

public final class SubmitExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final MassPodActivity activity;

    @Override
    public void handleException(CoroutineContext context, Throwable throwable) {
        String message = throwable.getMessage();
        // A throwable with no message is not logged, but the error coroutine is still launched.
        if (message != null) {
            Log.e("submit mass pod error", message);
        }

        GlobalScope scope = GlobalScope.INSTANCE;
        // A new coroutine is started in GlobalScope on Dispatchers.Main with the default start
        // mode, so the error display does not depend on the coroutine that failed.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ShowErrorViewCoroutine(this.activity, null));
    }

    /**
     * The key given to the super constructor is what lets a coroutine context look this element up
     * as its exception handler.
     */
    public SubmitExceptionHandler(CoroutineExceptionHandler.Key key, MassPodActivity activity) {
        super(key);
        this.activity = activity;
    }

}
