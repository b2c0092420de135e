/*
 * The splash screen asks shouldKeepOnScreen before drawing, and the answer follows the activity's
 * isResumed field, so the splash stays up while that flag is false.
 */
package app;

import androidx.core.splashscreen.SplashScreen;

import com.sollavik.app.SollavikMainActivity;

/**
 * The splash screen stays up until the main screen has been set up and resumed for the first time.
 */
public final class SplashKeepCondition implements SplashScreen.KeepOnScreenCondition {
    public final SollavikMainActivity activity;

    public SplashKeepCondition(SollavikMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return !activity.isResumed;
    }
}
