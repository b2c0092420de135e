/*
 * A coroutine exception handler for the mass POD activity. It logs the failure's message and then
 * launches ConfirmArriveShowProgress on the main dispatcher so the activity's progress bar is
 * shown again. The launch goes through GlobalScope, so it is not tied to the failed coroutine's
 * job.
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

public final class MassPodErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final MassPodActivity activity;

    /**
     * The key passed to the base class is what a coroutine context uses to find this element as
     * its exception handler.
     */
    public MassPodErrorHandler(CoroutineExceptionHandler.Key key, MassPodActivity massPodActivity) {
        super(key);
        this.activity = massPodActivity;
    }

    @Override // coroutines.ExceptionHandler
    public void handleException(CoroutineContext context, Throwable throwable) {
        String message = throwable.getMessage();
        // Only a non-null message is logged; a throwable without one skips straight to the UI
        // step.
        if (message != null) {
            Log.e("create pod error", message);
        }
        GlobalScope scope = GlobalScope.INSTANCE;
        // handleException may run on whatever thread the coroutine failed on, so the view change
        // is moved to the main dispatcher.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ConfirmArriveShowProgress(this.activity, null));
    }
}
