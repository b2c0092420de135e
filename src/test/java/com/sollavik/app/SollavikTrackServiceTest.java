/*
 * Runs SollavikTrackService under Robolectric the way the job list starts it: the "started" pref
 * is set true, then the service is created and sent one start command. Time moves only through
 * tick, which advances the main looper's clock. The service times some steps by the wall clock, so
 * several tests also sleep or move record times back. Queued records are saved with SollavikUtil
 * before start. Tests then wait until the server rule holds what the service sent, or until the
 * stored record carries its submit stamp. Clearing "started" asks the service to stop, and it
 * stops itself once nothing is pending.
 */
package com.sollavik.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.grant;
import static support.Steps.idle;
import static support.Steps.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import api.DeliveryStop;
import api.FailedDelivery;
import api.RetryRecord;

import app.events.JobStoreTest;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.FreshAppRule;
import support.StandInServerRule;

/** The tracking service as the job list's Start runs it: its 1 s loop empties the queues onto the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SollavikTrackServiceTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gives the test the same preferences the service uses: editor to write and pref to read.
     */
    final AppPrefs prefs = new AppPrefs(app);

    @Before
    public void registeredDriver() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Every test runs as DRIVER with location permissions granted.
        prefs.editor.putString("did", StandInServerRule.DRIVER).apply();
    }

    /** startPod: pref started + the start intent. */
    SollavikTrackService start() {
        // The flag is set before the command, because the service checks it to decide whether to
        // keep running.
        prefs.editor.putBoolean("started", true).apply();
        // startCommand(0, 1) delivers the start intent with start id 1.
        return Robolectric.buildService(SollavikTrackService.class, new Intent(app, SollavikTrackService.class))
                .create().startCommand(0, 1).get();
    }

    static void tick(int seconds) {
        // Advances the main looper's clock and runs everything scheduled within that time,
        // including the service's one-second loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    JSONObject stored(String key, int i) throws Exception {
        // Parses a queue stored as a JSON array string and returns entry i; when the key is
        // absent, "[]" makes any index throw.
        return new JSONArray(prefs.pref.getString(key, "[]")).getJSONObject(i);
    }

    @SuppressWarnings("unchecked")
    int count(String list) {
        Object l = server.state().get(list);
        // A list that is absent from the server state counts as 0.
        return l == null ? 0 : ((List<Object>) l).size();
    }

    @Test
    public void fixIsUploadedWithTheBatteryLevelAndTheJobListIsStored() throws Exception {
        SollavikTrackService service = start();
        // The service runs in the foreground with a notification from the first command on.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        waitFor(() -> prefs.pref.getString("rslt", "").contains("j-1001"));   // the first tick's upload answers the job list
        // A battery level of 40 on a scale of 100 is stored as lvl 40 and sent as batt 40.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3001);
        fix.setLongitude(103.8001);
        fix.setAccuracy(80);   // worse than 50 m: dropped
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        // The rejected fix marks the GPS status failed and stores no previous location.
        assertEquals("failed", prefs.pref.getString("gps_status_store", ""));
        assertEquals("{}", prefs.getPreviousLocation());
        tick(11);   // the next fix of the 10 s location request
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        prefs.editor.putInt("int", 1000).apply();   // the next interval, without waiting the org's minute
        Thread.sleep(1100);   // the service times its intervals by the wall clock
        tick(1);

        // Only the accurate fix is uploaded, as a single ping.
        waitFor(() -> count("pings") == 1);
        assertEquals(40, prefs.pref.getInt("lvl", 0));
        assertEquals("passed", prefs.pref.getString("gps_status_store", ""));
        // The stored previous location is the accepted fix.
        assertEquals(1.3001, new JSONObject(prefs.getPreviousLocation()).getDouble("lat"), 1e-9);
        Map<?, ?> ping = (Map<?, ?>) ((List<?>) server.state().get("pings")).get(0);
        // Whole numbers come back from the server state as Long, hence 40L.
        assertEquals(40L, ping.get("batt"));
        assertEquals(103.8001, (Double) ping.get("lng"), 1e-9);
    }

    @Test
    public void queuedPodIsUploadedWithItsFilesAndStamped() throws Exception {
        // Written under the file name the j-1001 POD uses for its signature, so the upload can be
        // compared byte for byte.
        File signature = new File(SollavikUtil.getSollavikDir(app), "signature_d_j-1001.jpg");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(signature)) {
            out.write(jpeg);
        }
        // Queued before start, so the first tick finds it.
        SollavikUtil.savePodRecord(app, JobStoreTest.pod("j-1001", System.currentTimeMillis(), 0L));
        start();

        // submitTime above 0 is the stamp the service sets once the server has taken the POD.
        waitFor(() -> SollavikUtil.getPodById(app, "j-1001").submitTime > 0);
        // EP-03: part "pod" is the record, the signature goes as its file.
        assertEquals("Delivered", server.job("j-1001").get("stat"));
        assertEquals("Ann", ((Map<?, ?>) ((Map<?, ?>) ((List<?>) server.state().get("pods")).get(0)).get("pod")).get("name"));
        // The file reaches the server unchanged under the POD part for j-1001.
        assertArrayEquals(jpeg, server.file("pod", "j-1001", "signature_d_j-1001.jpg"));
    }

    @Test
    public void refusedPodBacksOffByItsTries() throws Exception {
        // j-2003 is an open job, not the driver's: the server answers failed.
        SollavikUtil.savePodRecord(app, JobStoreTest.pod("j-2003", System.currentTimeMillis(), 0L));
        start();
        waitFor(() -> count("errors") == 1);   // the failed answer is reported (EP-04)
        DeliveryStop pod = SollavikUtil.getPodById(app, "j-2003");
        // The failure counts one try and records when it happened.
        assertEquals(1, pod.tries);
        assertTrue(pod.lastTried > 0);

        tick(5);   // one try: the next one waits a minute
        // The sleep lets wall time pass as well, because the back-off is measured from lastTried;
        // tries stays at 1.
        Thread.sleep(500);
        idle();
        assertEquals(1, SollavikUtil.getPodById(app, "j-2003").tries);
        assertEquals(1, count("errors"));

        // Moving lastTried back 61 s, past the minute, lets the next tick try again.
        pod.lastTried -= 61_000;   // a minute later
        SollavikUtil.savePodRecord(app, pod);
        tick(1);
        waitFor(() -> SollavikUtil.getPodById(app, "j-2003").tries == 2);
        waitFor(() -> count("errors") == 2);
        // A refused POD never gets a submit stamp.
        assertEquals(0L, SollavikUtil.getPodById(app, "j-2003").submitTime);
    }

    @Test
    public void headToRecordIsSentAndStamped() throws Exception {
        // A head-to record for j-1002, kept in the "head" queue.
        SollavikUtil.saveHeadRecord(app, new FailedDelivery("j-1002", 5L, "600", "", true, 0L, 0, 0L));
        start();
        waitFor(() -> {
            // Polls the stored queue until the record carries sbm; a missing or empty queue throws
            // and just keeps the wait going.
            try { return stored("head", 0).getLong("sbm") > 0; } catch (Exception e) { return false; }
        });
        // One send counts as one try.
        assertEquals(1, stored("head", 0).getInt("tries"));
        assertEquals(true, ((Map<?, ?>) server.job("j-1002").get("_head")).get("head"));
    }

    @Test
    public void arrivalIsSentAndStamped() throws Exception {
        // An arrival record with time 7, kept in the "arr" queue.
        SollavikUtil.saveArrivalRecord(app, new RetryRecord("j-1003", 7L, 0L, 0, 0L));
        start();
        waitFor(() -> {
            try { return stored("arr", 0).getLong("sbm") > 0; } catch (Exception e) { return false; }
        });
        // The server records the arrival time as it was given.
        assertEquals(7L, ((Map<?, ?>) server.job("j-1003").get("_arrived")).get("time"));
    }

    @Test
    public void stopsItselfOnceStoppedAndNothingIsDue() throws Exception {
        SollavikTrackService service = start();
        tick(2);
        // While started is true, the service keeps running across ticks.
        assertFalse(shadowOf(service).isStoppedBySelf());

        prefs.editor.putBoolean("started", false).apply();   // stopPod
        tick(2);
        // With started false and nothing queued, the next ticks stop the service, remove
        // notification 1 and clear the previous location.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        assertEquals("{}", prefs.getPreviousLocation());
    }

    @Test
    public void startedAgainBeforeItStoppedCollectsFixesAgain() throws Exception {
        // A refused POD keeps an upload in flight (two tries, 3 s apart), so the service outlives the stop.
        SollavikUtil.savePodRecord(app, JobStoreTest.pod("j-2003", System.currentTimeMillis(), 0L));
        SollavikTrackService service = start();
        tick(1);
        prefs.editor.putBoolean("started", false).apply();   // stopPod: the location listeners are removed
        tick(1);
        prefs.editor.putBoolean("started", true).apply();    // startPod again
        // A second start command, with start id 2, reaches the service that is still running.
        service.onStartCommand(new Intent(app, SollavikTrackService.class), 0, 2);
        tick(1);
        assertFalse(shadowOf(service).isStoppedBySelf());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3001);
        fix.setLongitude(103.8001);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        // The new fix is stored, so the new start registered the location listeners again.
        assertEquals(1.3001, new JSONObject(prefs.getPreviousLocation()).getDouble("lat"), 1e-9);
    }

    @Test
    public void dailyCleanUpDeletesFilesOlderThan15Days() throws Exception {
        File old = new File(SollavikUtil.getSollavikDir(app), "photo_d_1_j-1001.jpg");
        File recent = new File(SollavikUtil.getSollavikDir(app), "photo_d_2_j-1001.jpg");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Set 16 days back, past the 15-day limit; recent keeps its current time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000));
        start();   // nothing cleaned for a day
        waitFor(() -> !old.exists());
        assertTrue(recent.exists());
        // The time of the clean-up is stored under cleaned_up.
        assertTrue(prefs.pref.getLong("cleaned_up", 0) > 0);
    }

    /** A start whose set-up throws. */
    public static class FailingStart extends SollavikTrackService {
        @Override
        public void startTracking() {
            throw new IllegalStateException("no location service");
        }
    }

    @Test
    public void failedStartIsReportedToTheCrashForm() throws Exception {
        // The service itself is not checked; the failure must show up as a crash sent to the
        // server.
        Robolectric.buildService(FailingStart.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> count("crashes") == 1);
        Map<?, ?> crash = (Map<?, ?>) ((List<?>) server.state().get("crashes")).get(0);
        // The crash entry carries the driver id in one field and the name of the failing method in
        // another.
        assertEquals(StandInServerRule.DRIVER, crash.get("entry.1745357815"));
        assertTrue(((String) crash.get("entry.1870939966")).contains("startTracking"));
    }
}
