package app.activity.listeners;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.activity.MassPodActivity;

import app.ui.PodBaseBinding;

import coroutinecontext.SuspendContinuation;
import coroutines.Scope;
import functions.TwoArgFunction;
import results.ResultChecks;
import suspendlambda.DebugInfo;
import suspendlambda.SuspendLambdaBase;
import unit.UnitValue;

/**
 * Coroutine body that MassPodErrorHandler launches on the main dispatcher. Its only effect is to
 * make the progress bar visible.
 */
@DebugInfo(c = "com.sollavik.app.activity.MassPodActivity$confirmArriveAt$2$errorHandler$1$2", f = "MassPodActivity.kt", l = {}, m = "invokeSuspend")
public final class ConfirmArriveShowProgress extends SuspendLambdaBase implements TwoArgFunction {

    public final MassPodActivity activity;

    public ConfirmArriveShowProgress(MassPodActivity massPodActivity, SuspendContinuation<? super ConfirmArriveShowProgress> continuation) {
        super(2, (SuspendContinuation) continuation);
        this.activity = massPodActivity;
    }

    @Override
    public final SuspendContinuation<UnitValue> create(Object obj, SuspendContinuation<?> continuation) {
        return (SuspendContinuation<UnitValue>) (SuspendContinuation) new ConfirmArriveShowProgress(this.activity, (SuspendContinuation) continuation);
    }

    @Override // functions.TwoArgFunction
    public Object invoke(Object obj, Object continuation) {
        Scope scope = (Scope) obj;
        SuspendContinuation suspendContinuation = (SuspendContinuation) continuation;
        ConfirmArriveShowProgress confirmArriveShowProgress = new ConfirmArriveShowProgress(this.activity, suspendContinuation);
        UnitValue unitValue = UnitValue.INSTANCE;
        confirmArriveShowProgress.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is thrown before any UI is touched.
        ResultChecks.throwOnFailure(obj);
        PodBaseBinding podBaseBinding = this.activity.binding;
        if (podBaseBinding == null) {
            g_2.F("binding");
            throw null;
        }
        // 0 is View.VISIBLE. A null binding throws above instead.
        podBaseBinding.progressBar.setVisibility(0);
        return UnitValue.INSTANCE;
    }
}
