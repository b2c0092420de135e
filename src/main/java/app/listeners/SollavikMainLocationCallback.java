/*
 * Gives the main activity two callbacks. When the splash screen exits, its view fades out. When a
 * location lookup succeeds, the coordinates are stored on the activity. A successful lookup with
 * no location sets both stored coordinates to null, so values from an earlier lookup are not kept.
 */
package app.listeners;

import android.location.Location;
import android.view.View;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;
import com.google.android.gms.tasks.OnSuccessListener;
import com.sollavik.app.SollavikMainActivity;

import java.util.Objects;

public final class SollavikMainLocationCallback implements SplashScreen.OnExitAnimationListener, OnSuccessListener {
    public final SollavikMainActivity activity;

    public SollavikMainLocationCallback(SollavikMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashScreenExit(SplashScreenViewProvider splashView) {
        SollavikMainActivity activity = this.activity;
        Objects.requireNonNull(activity);
        View view = splashView.getView();
        // The splash view fades from its current alpha to 0 over 500 ms and then runs the shared
        // PlaceholderRunnable instance.
        view.animate()
                .alpha(0)
                .setDuration(500L)
                .withEndAction(PlaceholderRunnable.INSTANCE)
                .start();
    }

    @Override
    public void onSuccess(Object value) {
        // The listener is untyped, so the cast assumes the task yields a Location; a null result
        // is allowed and handled below.
        Location location = (Location) value;
        SollavikMainActivity activity = this.activity;
        Objects.requireNonNull(activity);
        Double longitude = null;
        if (location != null) {
            // Latitude and longitude are always written together, so they are both null or both
            // come from the same fix.
            activity.lastLatitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            activity.lastLatitude = null;
        }
        activity.lastLongitude = longitude;
    }
}
