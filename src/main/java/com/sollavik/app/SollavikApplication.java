/*
 * Keeps one analytics instance per tracker name, created on the first request and reused after
 * that.
 */
package com.sollavik.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.EnumMap;

/**
 * The application (the manifest names it). Each screen asks it for the app's analytics tracker
 * when it is created.
 */
public class SollavikApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final EnumMap<TrackerName, GoogleAnalytics> trackers = new EnumMap<>(TrackerName.class);

    /**
     * Synchronized so that two screens asking at once cannot both create and store an instance;
     * GoogleAnalytics.getInstance is called only when the map has no entry yet.
     */
    public synchronized GoogleAnalytics getTracker(TrackerName name) {
        GoogleAnalytics tracker = trackers.get(name);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this);
            trackers.put(name, tracker);
        }
        return tracker;
    }
}
