package app.activity.listeners;

import android.content.Intent;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.activity.MassPodActivity;

import app.ui.PodBaseBinding;
import coroutine.SuspendContinuation;
import coroutinejvm.CoroutineDebugInfo;
import coroutinejvm.SuspendLambdaBase;
import function.TwoArgFunction;
import results.ResultChecks;
import runtime.UnitValue;
import scope.LaunchScope;

/**
 * Final UI step after the update: it hides the progress bar and closes the activity with
 * RESULT_OK.
 */
@CoroutineDebugInfo(c="com.sollavik.app.activity.MassPodActivity$updateMainThread$2", f="MassPodActivity.kt", l={}, m="invokeSuspend")
public final class HideProgressAndFinishCoroutine extends SuspendLambdaBase implements TwoArgFunction {
    public final /* synthetic */ MassPodActivity activity;

    @Override // function.TwoArgFunction
    public Object invoke(Object object, Object object2) {
        LaunchScope scope = (LaunchScope) object;
        SuspendContinuation completion = (SuspendContinuation) object2;
        HideProgressAndFinishCoroutine hideProgressAndFinishCoroutine = new HideProgressAndFinishCoroutine(this.activity, completion);
        UnitValue result = UnitValue.INSTANCE;
        // Runs the body directly on a fresh instance. Nothing suspends, so the activity finishes
        // within this call.
        hideProgressAndFinishCoroutine.invokeSuspend(result);
        return result;
    }

    @Override // coroutinejvm.ContinuationBase
    public final Object invokeSuspend(Object object) {
        // A failed incoming result is rethrown before the UI changes.
        ResultChecks.throwOnFailure(object);
        PodBaseBinding binding = this.activity.binding;
        if (binding == null) {
            g_2.F("binding");
            throw null;
        }
        // 8 is View.GONE.
        binding.progressBar.setVisibility(8);
        Intent intent = new Intent();
        // The result carries an empty intent. setResult must come before finish for the caller to
        // get RESULT_OK.
        this.activity.setResult(-1, intent);
        this.activity.finish();
        return UnitValue.INSTANCE;
    }

    public HideProgressAndFinishCoroutine(MassPodActivity massPodActivity, SuspendContinuation<? super HideProgressAndFinishCoroutine> completion) {
        // Arity 2 matches invoke(scope, completion).
        super(2, (SuspendContinuation) completion);
        this.activity = massPodActivity;
    }

    @Override // coroutinejvm.ContinuationBase
    public final SuspendContinuation<UnitValue> create(Object object, SuspendContinuation<?> completion) {
        return (SuspendContinuation<UnitValue>) (SuspendContinuation) new HideProgressAndFinishCoroutine(this.activity, (SuspendContinuation) completion);
    }
}
