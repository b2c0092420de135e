/*
 * Groups several ViewPropertyAnimatorCompat animators so they start and cancel as one, applying a
 * shared start delay and interpolator to each when start runs. Callers fill the public list and
 * settings and then call start. The started flag makes a second start return early and makes
 * cancel do nothing before a start. When a listener is set, every animator reports to one shared
 * proxy, which turns the per-view callbacks into one start and one end for the group and then
 * clears started so the set can run again.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class ViewPropertyAnimatorSet {

    public final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();
    public ViewPropertyAnimatorListener listener;
    /**
     * -1 means no shared delay; start applies only values of zero or more, so otherwise each
     * animator keeps the delay it already had.
     */
    public long startDelay = -1L;
    public boolean started;
    public Interpolator interpolator;

    // Reports the first start and the last end of all animators to the listener.
    public final ViewPropertyAnimatorListenerAdapter proxyListener = new ViewPropertyAnimatorListenerAdapter() {
        public boolean startFired = false;
        public int endCount = 0;

        @Override
        public void onAnimationEnd(View view) {
            // The count reaches the list size only after every animator has ended, e.g. with three
            // animators the third end fires the listener, so the list must keep its size between
            // start and the last end.
            if (++endCount == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                // Resetting the counter, the start flag and started together lets the same set be
                // started again and report once more.
                endCount = 0;
                startFired = false;
                started = false;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (startFired) {
                return;
            }
            startFired = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }
    };

    public void cancel() {
        if (!started) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        started = false;
    }

    public void start() {
        if (started) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : animators) {
            long delay = startDelay;
            if (delay >= 0) {
                animator.setStartDelay(delay);
            }

            Interpolator currentInterpolator = interpolator;
            if (currentInterpolator != null) {
                animator.setInterpolator(currentInterpolator);
            }
            // The proxy is attached only when a listener exists, so its counters move only for a
            // set that has a listener.
            if (listener != null) {
                animator.setListener(proxyListener);
            }

            animator.start();
        }
        started = true;
    }
}
