/*
 * Runs a foreground location service that filters fixes into location pings, queues them and
 * uploads them, and that also retries queued head, arrival and pod records stored as JSON arrays
 * in preferences. onStartCommand posts the ongoing notification, registers the battery receiver
 * and calls startTracking. startTracking uses the fused provider when Play services reports
 * success and the framework GPS and network listeners otherwise, and fixes from either path go to
 * handleLocation. trackingRunnable runs every second and reads the started flag in prefs to decide
 * whether to upload points on an interval or to shut location updates down. On each tick it sends
 * at most one due record from each retry queue, and it stops the service once tracking is off and
 * no pod is due. Four pending flags keep each kind of upload from being started again while it is
 * marked in flight.
 */
package com.sollavik.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import app.listeners.AppPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import api.FailedDelivery;
import api.DeliveryStop;
import api.LocationPing;
import api.RetryRecord;

import com.google.android.gms.common.GoogleApiAvailability;

import app.jobs.ArrivedSubmitTask;
import app.jobs.CleanUpTask;
import app.jobs.SubmitHeadTask;
import app.jobs.SubmitPodTask;
import app.jobs.TrackSubmitTask;

import app.events.BatteryLevelReceiver;
import app.events.SollavikUtil;
import app.events.SubmitReviewCoroutine;
import app.events.TagHolder;

import com.google.android.gms.common.ConnectionResult;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlinx.coroutines.Dispatchers;

import androidx.core.app.NotificationCompat;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Also acts as the fused LocationListener, so the fused client delivers fixes to onLocationChanged
 * and removeLocationUpdates(this) unregisters it.
 */
public class SollavikTrackService extends Service implements com.google.android.gms.location.LocationListener {

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * service; trackingRunnable is posted to it.
     */
    public Handler handler;
    /**
     * A fix held back after a jump was rejected while maxSpeed was still below 10 m/s; the next
     * fix decides whether it replaces lastLocation.
     */
    public Location previousLocation;
    /**
     * The last accepted fix, and the reference point for the distance and speed of the next one;
     * null means the next fix starts a new track.
     */
    public Location lastLocation;
    /**
     * Pings waiting for TrackSubmitTask; the first fix after startTracking is added directly and
     * later ones arrive through flushPendingPoints.
     */
    public ArrayList<LocationPing> points;
    /**
     * Pings accepted since the last flush; flushPendingPoints merges them into a single ping
     * before they join points.
     */
    public ArrayList<LocationPing> pendingPoints;
    /**
     * Holds the speed in m/s of the most recently accepted fix, which is what the acceleration
     * check compares against.
     */
    public double averageSpeed;
    public double maxSpeed;
    /**
     * Wall-clock time of the last accepted fix, used for the 10-second throttle in handleLocation.
     */
    public long lastFixTime;
    /**
     * Kept so that a fix rejected for its acceleration can restore lastFixTime and not count
     * against the throttle.
     */
    public long previousFixTime;
    /**
     * Number of held-back fixes bridged by the current segment; distances are scaled by
     * skippedFixes + 1.
     */
    public int skippedFixes;
    /**
     * Seconds of held-back fixes added to the next segment's duration; reset when a fix is
     * accepted.
     */
    public long skippedFixesTime;
    public AppPrefs prefs;
    /**
     * Zero only between startTracking and the first accepted fix, which makes handleLocation
     * upload at once.
     */
    public long lastUploadTime;
    /**
     * Time of the last mobile-data reconnect attempt, used to allow at most one attempt per 5
     * seconds.
     */
    public long lastMobileDataToggle;
    /**
     * Each pending flag is set before a task of its kind is created and cleared here only when
     * nothing is sent or parsing fails, so while it stays set the loop skips that queue.
     */
    public boolean podsUploadPending;
    public boolean pointsUploadPending;
    public boolean headUploadPending;
    public boolean arrUploadPending;
    /**
     * Set on the first onStartCommand so that setup runs once, and required by onConnected before
     * it requests fused updates.
     */
    public boolean trackingStarted;
    /**
     * Read from the "int" preference, with 60000 ms when unset, and read again on every tick of
     * the loop.
     */
    public int uploadIntervalMs;
    public LocationManager locationManager;
    public LocationListener gpsListener;
    public LocationListener networkListener;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public BroadcastReceiver batteryReceiver;
    public PowerManager.WakeLock wakeLock;

    public Resources resources;

    public SollavikTrackService() {
        handler = new Handler();
    }

    /**
     * The one-second control loop behind the service: point uploads or location shutdown, the
     * three retry queues, and the daily clean-up.
     */
    public final Runnable trackingRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first, so every tick schedules the next one whichever branches run
            // below; only removeCallbacks ends the loop.
            handler.postDelayed(this, 1000);

            final long currentTime = System.currentTimeMillis();

            // The started flag lives in prefs and not in this service, so the loop follows it from
            // one tick to the next.
            if (prefs.isStarted()) {
                /* Location services were disabled while tracking was off, so start them again */
                if (fusedLocationClient == null && gpsListener == null && networkListener == null) {
                    // Every provider reference is null only after the stopped branch below has
                    // torn them down, so this brings tracking back when the flag is set again.
                    restartTracking();
                }

                /* Upload locations */
                uploadIntervalMs = prefs.pref.getInt("int", 60000);
                // With the default 60000 ms and a last upload at t, the next upload happens on the
                // first tick after t + 60000.
                if ( ((currentTime - lastUploadTime) > uploadIntervalMs) ) {
                    lastUploadTime = currentTime;
                    pointsUploadPending = true;

                    // Attempts a mobile-data reconnect before each upload so the task has a
                    // network to send on.
                    toggleMobileData(SollavikTrackService.this);
                    flushPendingPoints();
                    // Pending pings are merged into points first, so the task is given everything
                    // accepted since the previous upload.
                    new TrackSubmitTask(SollavikTrackService.this, points);
                }
            }
            else {
                // Once tracking is off, leftover points get one final upload; the pending flag
                // keeps it from being sent again on every tick.
                if (!points.isEmpty() && !pointsUploadPending) {
                    pointsUploadPending = true;
                    toggleMobileData(SollavikTrackService.this);
                    flushPendingPoints();
                    new TrackSubmitTask(SollavikTrackService.this, points);
                }

                /* Disable the location services */
                if (fusedLocationClient != null) {
                    fusedLocationClient.removeLocationUpdates(SollavikTrackService.this);
                    fusedLocationClient = null;
                }
                if (gpsListener != null) {
                    // Updates are removed only with the location permission, but the listener is
                    // nulled either way.
                    if (SollavikUtil.hasPermissions(SollavikTrackService.this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.removeUpdates(gpsListener);
                    gpsListener = null;
                }
                if (networkListener != null) {
                    if (SollavikUtil.hasPermissions(SollavikTrackService.this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.removeUpdates(networkListener);
                    networkListener = null;
                }
            }

            /* Request retry limit for head records */
            if (!headUploadPending) {
                headUploadPending = true;

                String recordsStr = prefs.getHead();
                if (recordsStr != null) {
                    try {
                        JSONArray requestRetriesArray = new JSONArray(recordsStr);
                        FailedDelivery retryRecord = null;
                        for (int i = 0, l = requestRetriesArray.length(); i < l; i++) {
                            JSONObject retryJo = requestRetriesArray.getJSONObject(i);
                            // Only records whose "sbm" is 0 are candidates; the loop stops at the
                            // first due one, so at most one record is sent per tick.
                            if (!retryJo.isNull("sbm") && retryJo.getLong("sbm") == 0) {
                                boolean doActionNow;
                                int retries = !retryJo.isNull("tries") ? retryJo.getInt("tries") : 0;
                                long lastTriedMs = !retryJo.isNull("last_tried") ? retryJo.getLong("last_tried") : 0;

                                // Retry rule: a record never tried is due now, one tried 1 to 10
                                // times is due once more than a minute has passed since
                                // "last_tried", and one tried more than 10 times is never picked.
                                // For example, tries = 3 and a last try 90 s ago makes it due.
                                if (retries == 0) doActionNow = true;
                                else if (retries > 10) doActionNow = false;
                                else {
                                    long now = System.currentTimeMillis();
                                    doActionNow = (retries >= 1 && retries <= 10 && (now - lastTriedMs > 60 * 1000)); // 1 minute
                                }
                                if (doActionNow) {
                                    retryRecord = SollavikUtil.parseHeadRecord(retryJo);
                                    break;
                                } else {
                                    // A record that is not due is passed to saveHeadRecord only
                                    // when exceedsHeadRetryLimit accepts its retry count.
                                    if (SollavikUtil.exceedsHeadRetryLimit(retries)) SollavikUtil.saveHeadRecord(SollavikTrackService.this, SollavikUtil.parseHeadRecord(retryJo));
                                }
                            }
                        }

                        // With nothing due the flag is cleared so the next tick scans again; when
                        // a record is sent it stays set.
                        if (retryRecord == null) headUploadPending = false;
                        else {
                            toggleMobileData(SollavikTrackService.this);
                            new SubmitHeadTask(SollavikTrackService.this, retryRecord);
                        }
                    } catch (JSONException e) {
                        // An unparsable array removes the whole "head" key, so the same error does
                        // not repeat on every tick.
                        prefs.editor.remove("head");
                        prefs.editor.apply();
                        headUploadPending = false;
                        Log.e("", e.getMessage());
                    } catch (Exception e) {
                        // Other failures keep the stored records and only unlock the queue.
                        headUploadPending = false;
                        Log.e("", e.getMessage());
                    }
                }
            }

            /* Request retry limit for arrival records */
            if (!arrUploadPending) {
                arrUploadPending = true;

                String recordsStr = prefs.getArrivals();
                if (recordsStr != null) {
                    try {
                        JSONArray requestRetriesArray = new JSONArray(recordsStr);
                        RetryRecord retryRecord = null;
                        for (int i = 0, l = requestRetriesArray.length(); i < l; i++) {
                            JSONObject retryJo = requestRetriesArray.getJSONObject(i);
                            if (!retryJo.isNull("sbm") && retryJo.getLong("sbm") == 0) {
                                boolean doActionNow;
                                int retries = !retryJo.isNull("tries") ? retryJo.getInt("tries") : 0;
                                long lastTriedMs = !retryJo.isNull("last_tried") ? retryJo.getLong("last_tried") : 0;

                                if (retries == 0) doActionNow = true;
                                else if (retries > 10) doActionNow = false;
                                else {
                                    long now = System.currentTimeMillis();
                                    doActionNow = (retries >= 1 && retries <= 10 && (now - lastTriedMs > 60 * 1000)); // 1 minute
                                }
                                if (doActionNow) {
                                    retryRecord = SollavikUtil.parseArrivalRecord(retryJo);
                                    break;
                                } else {
                                    if (SollavikUtil.exceedsArrivalRetryLimit(retries)) SollavikUtil.saveArrivalRecord(SollavikTrackService.this, SollavikUtil.parseArrivalRecord(retryJo));
                                }
                            }
                        }

                        // When nothing is due the flag is cleared at once, so the next tick scans
                        // the list again.
                        if (retryRecord == null) arrUploadPending = false;
                        else {
                            toggleMobileData(SollavikTrackService.this);
                            new ArrivedSubmitTask(SollavikTrackService.this, retryRecord);
                        }
                    } catch (JSONException e) {
                        // Malformed arrival JSON removes the "arr" key.
                        prefs.editor.remove("arr");
                        prefs.editor.apply();
                        arrUploadPending = false;
                        Log.e("", e.getMessage());
                    } catch (Exception e) {
                        arrUploadPending = false;
                        Log.e("", e.getMessage());
                    }
                }
            }

            // The pod queue also decides shutdown: once tracking is off, the service stops only
            // after it finds no pod due.
            if (!podsUploadPending) {
                podsUploadPending = true;

                /* Upload first pod record */
                /* Request retry limit with exponential backoff */
                String recordsStr = prefs.getPods();
                if (recordsStr != null) {
                    try {
                        JSONArray requestRetriesArray = new JSONArray(recordsStr);
                        DeliveryStop retryRecord = null;
                        for (int i = 0, l = requestRetriesArray.length(); i < l; i++) {
                            JSONObject retryJo = requestRetriesArray.getJSONObject(i);
                            /* Only records that have a time set and are not yet submitted */
                            if (!retryJo.isNull("time") && retryJo.getLong("time") > 0 && !retryJo.isNull("sbm") && retryJo.getLong("sbm") == 0) {
                                boolean doActionNow;
                                int retries = !retryJo.isNull("tries") ? retryJo.getInt("tries") : 0;
                                long lastTriedMs = !retryJo.isNull("last_tried") ? retryJo.getLong("last_tried") : 0;

                                // Backoff by retry count: 1–5 waits 1 minute, 6–8 waits 5, 9–10
                                // waits 15, 11–14 waits 30, 15–17 waits 60, 18–19 waits 180, 20–33
                                // waits 360, and more than 33 is never retried. For example, tries
                                // = 12 with a last try 20 minutes ago is not due, and it becomes
                                // due after 30 minutes.
                                if (retries == 0) doActionNow = true;
                                else if (retries > 33) doActionNow = false;
                                else {
                                    long now = System.currentTimeMillis();
                                    doActionNow = ( ((retries >= 1 && retries <= 5) && (now - lastTriedMs > 60 * 1000)) // 1 minute
                                            || ((retries >= 6 && retries <= 8) && (now - lastTriedMs > 5 * 60 * 1000)) // 5 minutes
                                            || ((retries >= 9 && retries <= 10) && (now - lastTriedMs > 15 * 60 * 1000)) // 15 minutes
                                            || ((retries >= 11 && retries <= 14) && (now - lastTriedMs > 30 * 60 * 1000)) // 30 minutes
                                            || ((retries >= 15 && retries <= 17) && (now - lastTriedMs > 60 * 60 * 1000)) // 60 minutes
                                            || ((retries >= 18 && retries <= 19) && (now - lastTriedMs > 180 * 60 * 1000)) // 180 minutes
                                            || ((retries >= 20 && retries <= 33) && (now - lastTriedMs > 360 * 60 * 1000)) // 360 minutes
                                    );
                                }
                                if (doActionNow) {
                                    retryRecord = SollavikUtil.parsePod(retryJo);
                                    break;
                                } else {
                                    // Pods that are not due reach savePodRecord only when
                                    // exceedsPodRetryLimit accepts their count.
                                    if (SollavikUtil.exceedsPodRetryLimit(retries)) SollavikUtil.savePodRecord(SollavikTrackService.this, SollavikUtil.parsePod(retryJo));
                                }
                            }
                        }

                        if (retryRecord == null) {
                            // Cleared before the shutdown check, so while tracking is still on the
                            // next tick rescans.
                            podsUploadPending = false;

                            if (!prefs.isStarted()) {
                                // The loop is removed before the wake lock is released so no
                                // further tick runs without the lock; stopTracking then
                                // unregisters location and the receiver before stopSelf.
                                handler.removeCallbacks(trackingRunnable);
                                wakeLock.release();
                                stopTracking(SollavikTrackService.this);
                                stopSelf();
                            }
                        }
                        else {
                            toggleMobileData(SollavikTrackService.this);
                            new SubmitPodTask(SollavikTrackService.this, retryRecord, getApplicationContext());
                        }
                    } catch (JSONException e) {
                        // Malformed pod JSON removes the "pods" key.
                        prefs.editor.remove("pods");
                        prefs.editor.apply();
                        podsUploadPending = false;
                        Log.e("", e.getMessage());
                    } catch (Exception e) {
                        podsUploadPending = false;
                        Log.e("", e.getMessage());
                    }
                }
                else {
                    // With no stored pods at all, the same shutdown applies as when no pod is due.
                    podsUploadPending = false;

                    if (!prefs.isStarted()) {
                        handler.removeCallbacks(trackingRunnable);
                        wakeLock.release();
                        stopTracking(SollavikTrackService.this);
                        stopSelf();
                    }
                }
            }

            // "cleaned_up" defaults to 0, so the first tick after install starts CleanUpTask;
            // after that it runs when more than 86,400,000 ms have passed.
            final long cleanUpLastRunTime = prefs.pref.getLong("cleaned_up", 0);
            if ( ((currentTime - cleanUpLastRunTime) > (1000 * 60 * 60 * 24)) ) {
                /* Cleanup records every 24 hours */
                prefs.editor.putLong("cleaned_up", System.currentTimeMillis());
                prefs.editor.apply();
                new CleanUpTask(getApplicationContext());
            }
        }
    };

    /**
     * Synchronized because fixes can arrive from the fused callback and both framework listeners.
     * A fix is dropped when it is null, comes within 10 s of the last accepted fix, is more than 2
     * s older than now, or is less accurate than 50 m. Accepted fixes become pings.
     */
    public final synchronized void handleLocation(final Location l) {
        long currentTime = System.currentTimeMillis();

        if (l == null) return;

        /* Minimum time interval of 10 seconds */
        if ((currentTime - lastFixTime) < 10 * 1000) return;

        if ((currentTime - l.getTime()) > 2000) { // higher than 2 seconds from the GPS timestamp -bad
            // Each stale or inaccurate fix records "failed" in prefs, while a fix dropped by the
            // throttle records nothing.
            saveGpsStatus("failed", currentTime);
            return;
        }

        if (l.getAccuracy() > 50) { // anything higher than 50 meters - bad
            saveGpsStatus("failed", currentTime);
            return;
        }

        saveGpsStatus("passed", currentTime);

        // Saved before lastFixTime moves, so the acceleration rejection below can undo the update.
        previousFixTime = lastFixTime;
        lastFixTime = currentTime;

        double currentSpeed;

        // The first fix of a track goes straight into points with a time of 0, because there is no
        // earlier fix to measure from.
        if (lastLocation == null) {
            currentSpeed = 0;

            // The first constructor argument is the stored "lvl" preference, or 100 when unset.
            LocationPing p = new LocationPing(prefs.pref.getInt("lvl", 100), l.getLatitude(), l.getLongitude(), 0L);
            points.add(p);

            averageSpeed = currentSpeed;
        }
        else {
            if (previousLocation != null) {
                // If the new fix lies closer to the held-back fix than to lastLocation, the
                // held-back fix becomes the reference. Otherwise it counts as skipped, and its
                // time gap in seconds is carried forward.
                if (previousLocation.distanceTo(l) < lastLocation.distanceTo(l)) {
                    lastLocation = previousLocation;
                } else {
                    skippedFixes++;
                    skippedFixesTime += Math.abs(lastLocation.getTime() - previousLocation.getTime()) / 1000; // in seconds
                }
                previousLocation = null;
            }

            // Scaled by the skipped count: 50 m with one skipped fix counts as 100 m.
            double distanceMoved = lastLocation.distanceTo(l) * (skippedFixes + 1);

            // Integer division to whole seconds: fixes 10,400 ms apart give 10 s, plus any carried
            // skipped seconds.
            long time = (l.getTime() - lastLocation.getTime()) / 1000; // in seconds
            time += skippedFixesTime; // in seconds

            // For example, 100 m over 10 s gives 10 m/s; with averageSpeed 8 m/s the acceleration
            // is (10 - 8) / 10 = 0.2, which is accepted.
            currentSpeed = distanceMoved / time; // in m/s

            /* Reject fixes that imply an implausible acceleration */
            double acceleration = (currentSpeed - averageSpeed) / time;
            // Rejected when the acceleration is above 2 m/s², or above 1.4 m/s² while the speed is
            // over 40 m/s.
            if (acceleration > 2 || (acceleration > 1.4 && currentSpeed > 40)) {
                if (maxSpeed < 10) { // We don't know yet the speed; therefore, we cancel the difference between locations to start anew
                    previousLocation = lastLocation;
                    lastLocation = l;
                } else {
                    /* Ignore this fix */
                }
                lastFixTime = previousFixTime; // Fix is skipped, restore time of previous fix
                return;
            }

            if (currentSpeed > maxSpeed) maxSpeed = currentSpeed;

            // Later pings carry the segment's seconds and metres, which flushPendingPoints may add
            // into a merged ping.
            LocationPing p = new LocationPing(prefs.pref.getInt("lvl", 100), l.getLatitude(), l.getLongitude(), time, distanceMoved);
            pendingPoints.add(p);

            averageSpeed = currentSpeed;
        }

        // A fix was accepted, so the skip counters begin again for the next segment.
        skippedFixesTime = 0;
        skippedFixes = 0;

        lastLocation = l;

        /* Save this fix */
        saveLastLocation(l);

        // True only for the first accepted fix after startTracking, which flushes and uploads it
        // at once; after that the loop's interval takes over.
        if (lastUploadTime == 0)
        {
            lastUploadTime = currentTime;

            flushPendingPoints();

            /* Upload locations */
            new TrackSubmitTask(SollavikTrackService.this, points);
        }
    }

    /**
     * Stores the fix's latitude, longitude and timestamp as JSON under "prev_loc"; startTracking
     * and stopTracking remove that key.
     */
    public void saveLastLocation(Location l) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("lat", l.getLatitude());
            jo.put("lng", l.getLongitude());
            jo.put("time", l.getTime());
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }

        prefs.editor.putString("prev_loc", jo.toString());
        prefs.editor.apply();
    }

    /**
     * Acts only on one specific manufacturer and model, and at most once every 5 seconds. It reads
     * the hidden mobile-data setting through reflection. If that setting is on but the active
     * network is neither Wi-Fi nor mobile, it turns mobile data off and back on.
     */
    public static void toggleMobileData(SollavikTrackService service) {
        if (android.os.Build.MANUFACTURER.trim().equalsIgnoreCase("PHICOMM") && android.os.Build.MODEL.trim().equalsIgnoreCase("i813")) {
            final long currentTime = System.currentTimeMillis();
            if ( (currentTime - service.lastMobileDataToggle) > (5 * 1000)) {
                // If reading the setting fails the value stays false, and no reconnect is
                // attempted.
                boolean mobileDataEnabled = false; // Assume disabled
                try {
                    ConnectivityManager connMgr = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Class<?> cmClass = Class.forName(connMgr.getClass().getName());
                    Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                    method.setAccessible(true); // Make the method callable
                    // Get the setting for "mobile data"
                    mobileDataEnabled = (Boolean) method.invoke(connMgr);
                } catch (Exception e) {
                    Log.e("", e.getMessage());
                }

                if (mobileDataEnabled) {
                    NetworkInfo info = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    boolean wifiConnected = (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);

                    info = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    boolean mobileDataConnected = (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);

                    // Both types come from the active network, so a reconnect is tried only when
                    // there is no active network or it is some other type.
                    if (!(wifiConnected || mobileDataConnected)) {
                        /* Try to reconnect to mobile data */
                        service.lastMobileDataToggle = currentTime;
                        try {
                            ConnectivityManager dataManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
                            Class<?> dmClass = Class.forName(dataManager.getClass().getName());
                            Field field = dmClass.getDeclaredField("mService");
                            field.setAccessible(true);

                            Object iConnectivityManager = field.get(dataManager);
                            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
                            Method method = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                            method.setAccessible(true); // Make the method callable
                            // Calling the hidden setter with false and then true cycles the mobile
                            // connection.
                            method.invoke(iConnectivityManager, false); // Disable mobile network
                            method.invoke(iConnectivityManager, true); // Enable mobile network
                        } catch (Exception e) {
                            Log.e("", e.getMessage());
                        }
                    }
                }
            }
        }
    }


    /**
     * Acquires the wake lock and resets the track state. It then starts location updates through
     * the fused client when Play services reports success (0), and through the framework providers
     * otherwise. Finally it posts the loop. Both paths ask for 10-second updates, which matches
     * the throttle in handleLocation.
     */
    public void startTracking() {
        wakeLock.acquire();

        previousLocation = null;
        lastLocation = null;
        prefs.editor.remove("prev_loc");
        prefs.editor.apply();
        // Only points is replaced; pendingPoints keeps whatever it holds and is merged on the next
        // flush.
        points = new ArrayList<>();
        averageSpeed = 0;
        maxSpeed = 0;
        lastFixTime = 0;
        previousFixTime = 0;
        skippedFixes = 0;
        skippedFixesTime = 0;
        lastUploadTime = 0;
        lastMobileDataToggle = 0;

        // The fused path needs trackingStarted already set, because onConnected checks it before
        // requesting updates.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
            /* Enable the location services */
            if (fusedLocationClient == null) {
                try {
                    locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    locationRequest.setInterval(10000); // in milliseconds
                    locationRequest.setFastestInterval(10000); // in milliseconds
                } catch (SecurityException e) {
                    // If setting high accuracy throws a SecurityException, the request is built
                    // again with balanced power accuracy.
                    locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    locationRequest.setInterval(10000); // in milliseconds
                    locationRequest.setFastestInterval(10000); // in milliseconds
                }

                /* Build the API client for the location services */
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            }
            // The fused client needs no connection step, so the updates are requested at once.
            onConnected(null);
        } else {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // The extra commands ask the GPS provider to inject fresh assistance data and time
            // before updates are requested.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Bundle extras = new Bundle();
                locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", extras);
                locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", extras);

                // Relies on gpsListener being non-null; it is created in onCreate and again by
                // restartTracking.
                if (SollavikUtil.hasPermissions(SollavikTrackService.this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, gpsListener);
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (SollavikUtil.hasPermissions(SollavikTrackService.this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, networkListener);
            }
        }

        // A zero delay starts the loop on the handler's next turn, not inside this call.
        handler.postDelayed(trackingRunnable, 0);
    }

    /* Recreates the removed listeners and starts tracking again while the loop is running */
    private void restartTracking() {
        // The stopped branch of the loop nulled both listeners, so they are built again before
        // startTracking can register them.
        createLocationListeners();

        // startTracking acquires the wake lock and posts the loop again.
        handler.removeCallbacks(trackingRunnable);
        // Wake locks count acquires by default, so this release balances the acquire that
        // startTracking makes again.
        wakeLock.release();
        startTracking();
    }

    /**
     * Records whether the latest fix passed the freshness and accuracy checks, with the time of
     * that check, under two preference keys.
     */
    public final void saveGpsStatus(String gpsStatus, Long time) {
        prefs.editor.putString("gps_status_store", gpsStatus);
        prefs.editor.apply();
        prefs.editor.putLong("gps_status_time", time);
        prefs.editor.apply();
    }

    /**
     * Tears down a tracking session: it cancels notification 1, clears the last fix and
     * "prev_loc", and removes every location registration. It expects batteryReceiver to be
     * registered, because unregisterReceiver throws for a receiver that is not. Resetting
     * trackingStarted lets the next onStartCommand run the full setup again.
     */
    public static void stopTracking(SollavikTrackService service) {
        ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).cancel(1);

        service.previousLocation = null;
        service.lastLocation = null;
        service.prefs.editor.remove("prev_loc");
        service.prefs.editor.apply();

        /* Disable the location services */
        if (service.fusedLocationClient != null) {
            service.fusedLocationClient.removeLocationUpdates(service);
            service.fusedLocationClient = null;
        }
        if (service.gpsListener != null) {
            if (SollavikUtil.hasPermissions(service, Manifest.permission.ACCESS_FINE_LOCATION)) service.locationManager.removeUpdates(service.gpsListener);
            service.gpsListener = null;
        }
        if (service.networkListener != null) {
            if (SollavikUtil.hasPermissions(service, Manifest.permission.ACCESS_FINE_LOCATION)) service.locationManager.removeUpdates(service.networkListener);
            service.networkListener = null;
        }

        service.unregisterReceiver(service.batteryReceiver);

        service.trackingStarted = false;
    }

    /**
     * Adds the pending pings to points as a single ping and then empties the pending list; with
     * none pending, nothing is added.
     */
    public final void flushPendingPoints() {
        int totalPoints = pendingPoints.size();

        if (totalPoints == 1) {
            /* Add the single point to the points to upload */
            points.add(pendingPoints.get(0));
        }
        else if (totalPoints > 1) {
            /* Merge the pending points into the last one by summing their distances and times */
            int lastIndex = totalPoints - 1;

            // The last ping is changed in place. Three pings of 40, 50 and 60 m at 10 s each
            // become one ping of 150 m and 30 s.
            LocationPing lastPoint = pendingPoints.get(lastIndex);
            for (int a = 0; a < lastIndex; a++) {
                if (pendingPoints.get(a).distance != null) lastPoint.distance += pendingPoints.get(a).distance;
                if (pendingPoints.get(a).time != null) lastPoint.time += pendingPoints.get(a).time;
            }
            points.add(lastPoint);
        }

        pendingPoints.clear();
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate() {
        // Runs once per service instance. It creates the partial wake lock, the prefs wrapper and
        // empty state, and builds both framework listeners so either location path can use them
        // later.
        resources = getResources();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.sollavik.app");

        prefs = new AppPrefs(getApplicationContext());

        previousLocation = null;
        lastLocation = null;
        points = new ArrayList<>();
        pendingPoints = new ArrayList<>();
        podsUploadPending = false;
        pointsUploadPending = false;
        headUploadPending = false;
        arrUploadPending = false;
        trackingStarted = false;

        // Read here and again on each tick of the loop, so a changed preference takes effect
        // without a restart.
        uploadIntervalMs = prefs.pref.getInt("int", 60000);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        createLocationListeners();
    }

    /* The GPS and network listeners that startTracking registers when Play services are missing */
    private void createLocationListeners() {
        // Both listeners only forward fixes to handleLocation and ignore provider changes.
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location l) {
                handleLocation(l);
            }

            @Override
            public void onProviderDisabled(String provider) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onStatusChanged(String provider, int status, Bundle data) {}
        };

        networkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location l) {
                handleLocation(l);
            }

            @Override
            public void onProviderDisabled(String provider) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onStatusChanged(String provider, int status, Bundle data) {}
        };
    }

    /**
     * Only the first start after creation, or after stopTracking, does the setup. Every call
     * returns START_STICKY, so the system may recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (!trackingStarted) {
                trackingStarted = true;
                try {
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // The channel id, name, description and sound are set when the channel is
                    // created.
                    String NOTIFICATION_CHANNEL_ID = "com.sollavik.app.2.1.22";

                    NotificationCompat.Builder n;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        // On Android 8 and later the channel carries importance, lights, vibration
                        // and the raw status sound; older versions use the builder without a
                        // channel.
                        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Sollavik Notifications", importance);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                // Setting the AudioAttributes is important as it identifies the purpose of your
                                // notification sound.
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                        mChannel.setDescription("Notifications for Sollavik App");
                        mChannel.enableLights(true);
                        mChannel.enableVibration(true);

                        mChannel.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.status_update), audioAttributes);

                        mNotifyMgr.createNotificationChannel(mChannel);

                        n = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    }
                    else {
                        n = new NotificationCompat.Builder(this);
                    }

                    n.setSmallIcon(R.drawable.ic_stat_notify_service_2);
                    n.setColor(resources.getColor(R.color.sollavik_red));
                    String notificationTitle = resources.getString(R.string.notification_content_title_sollavik_started);
                    String notificationText = resources.getString(R.string.notification_content_text_sollavik_started);

                    n.setContentTitle(notificationTitle);
                    n.setContentText(notificationText);
                    n.setOngoing(true);
                    n.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.status_update));

                    Intent emptyIntent = new Intent(this, SollavikMainActivity.class);
                    emptyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Android 12 and later require an explicit mutability flag on a PendingIntent,
                    // so the immutable flag is used there.
                    int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent actionIntent = PendingIntent.getActivity(this, 1, emptyIntent, flag);
                    n.setContentIntent(actionIntent);
                    // 1 is the public visibility value, so the content shows on the lock screen.
                    n.setVisibility(1);

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and later the foreground start declares the location
                            // type; a failure is only logged and the setup continues.
                            startForeground(1, n.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                        } else {
                            startForeground(1, n.build());
                        }
                    } catch (Exception e) {
                        Log.e("TrackTest", "Exception at startForeground: ", e);
                    }

                    // Posts the same id 1 as the foreground notification, which stopTracking and
                    // onDestroy cancel.
                    mNotifyMgr.notify(1, n.build());

                    batteryReceiver = new BatteryLevelReceiver(this);
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // From API 33 a runtime receiver has to declare whether it is exported; this
                    // one is not exported.
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(batteryReceiver , intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(batteryReceiver , intentFilter);
                    }
                    startTracking();
                } catch (Exception e) {
                    // The report carries the stack trace only when the exception has a message;
                    // otherwise that field is sent empty.
                    String errorMsg = "";
                    if (e.getMessage() != null) {
                        StackTraceElement[] traceElements = e.getStackTrace();
                        errorMsg = Arrays.toString(traceElements);
                    }

                    TagHolder tagHolder = new TagHolder();
                    final String did = prefs.getDeviceId();
                    final String osVersion = Build.VERSION.RELEASE;
                    // The form fields are URL-encoded in UTF-8. encode declares a checked
                    // exception, which the outer catch passes on through sneakyThrow.
                    String msg = "entry.470067577=" + URLEncoder.encode("4.7.0", "UTF-8") +
                            "&entry.1745357815=" + URLEncoder.encode(did, "UTF-8") +
                            "&entry.1516279527=" + URLEncoder.encode(osVersion, "UTF-8") +
                            "&entry.1870939966=" + URLEncoder.encode(errorMsg, "UTF-8");
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    // The report is sent on the IO dispatcher in a new scope, so onStartCommand
                    // does not wait for it.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new SubmitReviewCoroutine(tagHolder,
                            "https://docs.google.com/forms/u/0/d/e/YOUR_FORM_ID/formResponse",
                            msg, null));
                    Log.e("TrackTest", "onStartCommand exception: ", e);
                }
            }

            return START_STICKY;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the loop first so no tick runs during teardown; the wake lock is checked because
        // the loop's shutdown may already have released it.
        handler.removeCallbacks(trackingRunnable);
        if (wakeLock.isHeld()) wakeLock.release();

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);

        /* Disable the location services */
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(this);
            fusedLocationClient = null;
        }
        if (gpsListener != null) {
            if (SollavikUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
        if (networkListener != null) {
            if (SollavikUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.removeUpdates(networkListener);
            networkListener = null;
        }

        try {
            // Wrapped in a try, because stopTracking may have unregistered the receiver already.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location l) {
        handleLocation(l);
    }

    /**
     * Requests fused updates on the calling thread's looper. If the request fails,
     * onConnectionFailed switches to the framework providers.
     */
    public void onConnected(Bundle bundle) {
        if (trackingStarted && SollavikUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            fusedLocationClient.requestLocationUpdates(locationRequest, this, Looper.myLooper())
                    .addOnFailureListener(e -> onConnectionFailed(null));
        }
    }

    public void onConnectionSuspended(int i) {

    }

    /**
     * Discards the fused client and registers the GPS and network listeners with 10-second
     * updates. Unlike startTracking, it sends no assistance commands.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {
        fusedLocationClient = null;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (SollavikUtil.hasPermissions(SollavikTrackService.this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, gpsListener);
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (SollavikUtil.hasPermissions(SollavikTrackService.this, Manifest.permission.ACCESS_FINE_LOCATION)) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, networkListener);
        }
    }

    /* Rethrows checked exceptions unchanged without declaring them */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
