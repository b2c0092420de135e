package app.activity.listeners;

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
 * Coroutine step that makes the activity's progress bar visible.
 */
@CoroutineDebugInfo(c="com.sollavik.app.activity.MassPodActivity$submitFailedPod$errorHandler$1$2", f="MassPodActivity.kt", l={}, m="invokeSuspend")
public final class ShowErrorViewCoroutine extends SuspendLambdaBase implements TwoArgFunction {
    public final /* synthetic */ MassPodActivity activity;

    @Override // function.TwoArgFunction
    public Object invoke(Object object, Object object2) {
        LaunchScope scope = (LaunchScope) object;
        SuspendContinuation completion = (SuspendContinuation) object2;
        ShowErrorViewCoroutine showErrorViewCoroutine = new ShowErrorViewCoroutine(this.activity, completion);
        UnitValue result = UnitValue.INSTANCE;
        // Runs the body at once on a fresh instance with Unit as input, so nothing here suspends.
        showErrorViewCoroutine.invokeSuspend(result);
        return result;
    }

    @Override // coroutinejvm.ContinuationBase
    public final Object invokeSuspend(Object object) {
        // A failure carried in the incoming result is rethrown before any view is touched.
        ResultChecks.throwOnFailure(object);
        PodBaseBinding binding = this.activity.binding;
        if (binding == null) {
            g_2.F("binding");
            throw null;
        }
        // 0 is View.VISIBLE.
        binding.progressBar.setVisibility(0);
        return UnitValue.INSTANCE;
    }

    public ShowErrorViewCoroutine(MassPodActivity massPodActivity, SuspendContinuation<? super ShowErrorViewCoroutine> completion) {
        // Arity 2 matches invoke(scope, completion).
        super(2, (SuspendContinuation) completion);
        this.activity = massPodActivity;
    }

    @Override // coroutinejvm.ContinuationBase
    public final SuspendContinuation<UnitValue> create(Object object, SuspendContinuation<?> completion) {
        return (SuspendContinuation<UnitValue>) (SuspendContinuation) new ShowErrorViewCoroutine(this.activity, (SuspendContinuation) completion);
    }
}
