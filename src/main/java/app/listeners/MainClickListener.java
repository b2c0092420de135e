/*
 * Click listener for two separate actions chosen by caseIndex: toggling a frame animation, and the
 * sign-up button shown after the demo walkthrough.
 */
package app.listeners;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;

/**
 * caseIndex 0 toggles an AnimationDrawable, with extra being its ImageView. Every other value is
 * the sign-up action after the demo walkthrough: target is a SollavikMainActivity and extra is an
 * AlertDialog.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final Object target;
    public final Object extra;

    public MainClickListener(final Object target, final Object extra, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.target = target;
        this.extra = extra;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.caseIndex) {
            // default is listed first but runs only for values other than 0, and its break stops
            // it falling through into case 0.
            default: {
                final SollavikMainActivity sollavikMainActivity = (SollavikMainActivity)this.target;
                final AlertDialog dialog = (AlertDialog)this.extra;
                // The dialog is dismissed only if showing. The click is then logged as
                // demo_walkthrough_completed_click_sign_up with no parameters before the sign-up
                // page opens.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                sollavikMainActivity.analytics.logEvent("demo_walkthrough_completed_click_sign_up", null);
                Log.d("SollavikMainActivity", "logFCMClickSignUpAfterDemoWalkthrough: ");
                sollavikMainActivity.openSignUpPage();
                break;
            }
            case 0: {
                final AnimationDrawable animationDrawable = (AnimationDrawable)this.target;
                final ImageView imageView = (ImageView)this.extra;
                // A running animation is only stopped; the image view is not touched on this path.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    return;
                }
                // The image view's drawable is cleared only when the animation starts, never when
                // it stops.
                animationDrawable.start();
                imageView.setImageDrawable(null);
            }
        }
    }
}
