package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sollavik.app.SollavikMainActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.util.Objects;

/**
 * Task completion callback that starts the Play Core review flow.
 */
public final class PlayCoreCompleteListener implements a6.d, b4.b_2.a_2 {
    public final Object owner;
    public final Object request;

    /**
     * owner and request are untyped. d() needs the main activity and l7.f_2, and f() needs z3.j_2
     * and t3.q_2. The wrong pair fails with ClassCastException.
     */
    public PlayCoreCompleteListener(Object owner, Object request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void d(a6.i_2 callbackResult) {
        Activity sollavikMainActivity = (SollavikMainActivity) owner;
        l7.f_2 playCoreManager = (l7.f_2) request;
        int i = SollavikMainActivity.zeroConstant;
        Objects.requireNonNull(sollavikMainActivity);
        if (callbackResult.p()) {
            l7.b_2 reviewInfo = (l7.b_2) callbackResult.l();
            Objects.requireNonNull(playCoreManager);
            a6.i_2 flowTask;
            if (reviewInfo.b()) {
                flowTask = a6.l_2.e(null);
            } else {
                Intent intent = new Intent(sollavikMainActivity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // Forwards the activity's current system UI visibility flags with the confirmation
                // intent.
                intent.putExtra("window_flags", sollavikMainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                a6.j_2 taskCompletionSource = new a6.j_2<>();
                intent.putExtra("result_receiver", new l7.e_2(playCoreManager.b, taskCompletionSource));
                sollavikMainActivity.startActivity(intent);
                // flowTask comes from the completion source handed to the receiver, not from
                // startActivity.
                flowTask = taskCompletionSource.a;
            }
            flowTask.b(ResultMapper.blobAction);
            return;
        }
        // Any other result is only logged, and no review flow starts.
        Log.e("", "");
    }

    @Override
    public Object f() {
        return ((z3.j_2) owner).c.F((t3.q_2) request);
    }
}
