/*
 * Coroutine body bound to a MassPodActivity that hides the activity's progress bar, reports an OK
 * result with an empty intent and finishes the activity. create builds a fresh instance for each
 * launch, while invoke builds one and runs its body at once. The body never suspends, so either
 * way it completes in a single pass.
 */
package app.activity.listeners;

import android.view.View;
import android.app.Activity;
import android.content.Intent;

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

@DebugMetadata(c="com.sollavik.app.activity.MassPodActivity$updateMainThread$2", f="MassPodActivity.kt", l={}, m="invokeSuspend")
public final class HideProgressAndFinishCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ MassPodActivity activity;

    @Override // function.TwoArgFunction
    public Object invoke(Object object, Object object2) {
        // The scope argument is not used; only the completion continuation is passed on to the new
        // instance.
        CoroutineScope scope = (CoroutineScope) object;
        Continuation completion = (Continuation) object2;
        HideProgressAndFinishCoroutine hideProgressAndFinishCoroutine = new HideProgressAndFinishCoroutine(this.activity, completion);
        Unit result = Unit.INSTANCE;
        hideProgressAndFinishCoroutine.invokeSuspend(result);
        return result;
    }

    @Override // coroutinejvm.ContinuationBase
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        PodBaseBinding binding = this.activity.binding;
        // If the binding was never assigned, the helper throws
        // UninitializedPropertyAccessException, so the progress bar line is reached only once the
        // view binding exists.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.progressBar.setVisibility(View.GONE);
        Intent intent = new Intent();
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public HideProgressAndFinishCoroutine(MassPodActivity massPodActivity, Continuation<? super HideProgressAndFinishCoroutine> completion) {
        // Arity 2 matches the scope and continuation arguments of Function2.
        super(2, (Continuation) completion);
        this.activity = massPodActivity;
    }

    @Override // coroutinejvm.ContinuationBase
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new HideProgressAndFinishCoroutine(this.activity, (Continuation) completion);
    }
}
