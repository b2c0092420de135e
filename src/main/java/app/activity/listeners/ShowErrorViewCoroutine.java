/*
 * Coroutine body bound to a MassPodActivity that makes the activity's progress bar visible and
 * does nothing else. invoke builds a new instance for the given completion and runs its body
 * straight away, and create builds one for the coroutine machinery. The body has no suspension
 * points, so either way it finishes in one step.
 */
package app.activity.listeners;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.MassPodActivity;

import app.ui.PodBaseBinding;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c="com.sollavik.app.activity.MassPodActivity$submitFailedPod$errorHandler$1$2", f="MassPodActivity.kt", l={}, m="invokeSuspend")
public final class ShowErrorViewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ MassPodActivity activity;

    @Override // function.TwoArgFunction
    public Object invoke(Object object, Object object2) {
        CoroutineScope scope = (CoroutineScope) object;
        Continuation completion = (Continuation) object2;
        ShowErrorViewCoroutine showErrorViewCoroutine = new ShowErrorViewCoroutine(this.activity, completion);
        Unit result = Unit.INSTANCE;
        showErrorViewCoroutine.invokeSuspend(result);
        return result;
    }

    @Override // coroutinejvm.ContinuationBase
    public final Object invokeSuspend(Object object) {
        // A failed result passed in is rethrown before the view is touched.
        ResultKt.throwOnFailure(object);
        PodBaseBinding binding = this.activity.binding;
        // Touching the binding before it is assigned throws UninitializedPropertyAccessException
        // instead of a NullPointerException.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    public ShowErrorViewCoroutine(MassPodActivity massPodActivity, Continuation<? super ShowErrorViewCoroutine> completion) {
        // Arity 2 matches the scope and continuation parameters; the continuation is kept as this
        // coroutine's completion.
        super(2, (Continuation) completion);
        this.activity = massPodActivity;
    }

    @Override // coroutinejvm.ContinuationBase
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ShowErrorViewCoroutine(this.activity, (Continuation) completion);
    }
}
