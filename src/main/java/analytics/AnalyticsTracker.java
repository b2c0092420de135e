/*
 * Keeps one process-wide GoogleAnalytics handle and forwards an activity's start and stop to it;
 * getInstance creates it on the first call and returns that same object afterwards, whatever
 * context later calls pass.
 */
package analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Google Analytics screen reporting for the activities that report their start and stop. With
 * automatic activity tracking on, the library reports by itself and the activities skip the calls.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public final GoogleAnalytics analytics;
    // Automatic activity tracking; the app never turns it on.
    public boolean autoActivityTracking;

    private AnalyticsTracker(Context context) {
        analytics = GoogleAnalytics.getInstance(context);
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton never holds on to the activity that
            // happened to call first.
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void start(Activity activity) {
        analytics.reportActivityStart(activity);
    }

    public void stop(Activity activity) {
        analytics.reportActivityStop(activity);
    }
}
