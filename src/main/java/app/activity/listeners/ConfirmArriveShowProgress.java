/*
 * A suspend block that makes the mass POD activity's progress bar visible when it runs. create
 * gives each coroutine start its own copy bound to the same activity. invoke builds such a copy
 * and runs invokeSuspend on the calling thread with Unit, then returns Unit. MassPodErrorHandler
 * launches this block on the main dispatcher after a coroutine failure, and the step reads the
 * activity's binding at that moment.
 */
package app.activity.listeners;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.MassPodActivity;

import app.ui.PodBaseBinding;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

@DebugMetadata(c = "com.sollavik.app.activity.MassPodActivity$confirmArriveAt$2$errorHandler$1$2", f = "MassPodActivity.kt", l = {}, m = "invokeSuspend")
public final class ConfirmArriveShowProgress extends SuspendLambda implements Function2<Object, Object, Object> {

    // Activity whose binding is read when the block runs, not when it is built, so a binding set
    // later is still found.
    public final MassPodActivity activity;

    public ConfirmArriveShowProgress(MassPodActivity massPodActivity, Continuation<? super ConfirmArriveShowProgress> continuation) {
        // Arity 2 matches the Function2 shape: a coroutine scope plus the continuation.
        super(2, (Continuation) continuation);
        this.activity = massPodActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance is returned rather than this one, so each start keeps its own
        // continuation state.
        return (Continuation<Unit>) (Continuation) new ConfirmArriveShowProgress(this.activity, (Continuation) continuation);
    }

    @Override // functions.TwoArgFunction
    public Object invoke(Object obj, Object continuation) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation suspendContinuation = (Continuation) continuation;
        // The copy is run straight away with Unit as its result, so the scope argument is never
        // used.
        ConfirmArriveShowProgress confirmArriveShowProgress = new ConfirmArriveShowProgress(this.activity, suspendContinuation);
        Unit unitValue = Unit.INSTANCE;
        confirmArriveShowProgress.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result; with Unit it returns normally and the
        // body runs.
        ResultKt.throwOnFailure(obj);
        PodBaseBinding podBaseBinding = this.activity.binding;
        if (podBaseBinding == null) {
            // Fails with an uninitialized-property exception when the activity has not yet
            // assigned its binding.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A null binding throws above instead.
        podBaseBinding.progressBar.setVisibility(View.VISIBLE);
        // Completes in one step with Unit and never suspends.
        return Unit.INSTANCE;
    }
}
