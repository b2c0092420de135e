/*
 * Exercises the job-list activity under Robolectric by clicking its views, sending local
 * broadcasts and reading back shared preferences and the server rule's device records. Each test
 * gets a fresh app state and a running server from the two rules. The @Before step grants
 * permissions before any activity is built. The helpers build on each other: registered() stores
 * the known driver and builds the list, started() adds a start click and waits for six jobs.
 * Conditions are polled through the Steps waitFor helper, and waitWithRetries passes it a 500 ms
 * duration where the app retries before giving up.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.Order;
import app.events.SollavikUtil;
import support.FreshAppRule;
import support.StandInServerRule;

/** The job-list screen's own jobs (issue 8: M-01 .. M-05, M-10, M-11, M-20 .. M-23), driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each test starts from a new app state. The server rule supplies the registered driver, and
     * its device records are read through server.device(...).
     */
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Robolectric's application, used for the clipboard, started services, popup windows and the
     * app's data directory.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void permissionsGranted() {
        // Granted before every test, so the flows below run with these permissions already held.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
    }

    // ---------------------------------------------------------------- fixture

    /** The data file's driver, registered before. */
    static SollavikMainActivity registered() {
        // Stores the known driver first, so the activity built by jobList() comes up registered
        // instead of showing the register layout.
        registeredDriver();
        return jobList();
    }

    /** Registered and started: the driver's six jobs are listed. */
    static SollavikMainActivity started() {
        SollavikMainActivity activity = registered();
        // The wait ends only when all six jobs are loaded and the list view is visible, so callers
        // can read activity.jobs at once.
        activity.startStopButton.performClick();
        waitFor(() -> activity.jobs.size() == 6 && activity.jobListView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Retries come 5 s apart: the paused clock moves on while waiting. */
    static void waitWithRetries(BooleanSupplier condition) {
        // Used where the condition holds only after the retries run out, as in the
        // server-unreachable tests.
        waitFor(condition, Duration.ofMillis(500));
    }

    static void confirm(Dialog dialog) {
        // The positive button accepts the stop confirmation and submit prompts used by the tests.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    // ---------------------------------------------------------------- M-01 register

    @Test
    public void newDriverRegistersAndIsOfferedTheTour() throws Exception {
        // Nothing is stored yet, so the register layout shows with a three-page onboarding pager
        // and three matching tabs.
        SollavikMainActivity activity = jobList();
        assertEquals(View.VISIBLE, activity.registerLayout.getVisibility());
        assertEquals(3, activity.onboardingPager.getAdapter().getItemCount());
        assertEquals(3, activity.onboardingTabs.getTabCount());

        // Register opens the intent choice. Picking the driver intent sends the registration, and
        // the stored device id becomes non-empty once the server answers.
        activity.registerButton.performClick();
        assertEquals(View.VISIBLE, activity.intentCollectionLayout.getVisibility());
        activity.driverIntentButton.performClick();
        waitFor(() -> !prefs().getString("did", "").isEmpty());

        String did = prefs().getString("did", "");
        // The server names the device after its id, e.g. id d-7 gets the name "Driver d-7". The
        // driver choice stores is_business_owner as false.
        assertEquals("Driver " + did, server.device(did).get("name"));
        assertFalse(prefs().getBoolean("is_business_owner", true));
        assertTrue(prefs().getBoolean("opened", false));
        // After registration both layouts are hidden and the button offers start.
        assertEquals(View.GONE, activity.intentCollectionLayout.getVisibility());
        assertEquals(View.GONE, activity.registerLayout.getVisibility());
        assertEquals(activity.getString(R.string.button_text_start), activity.startStopButton.getText().toString());
        // The register button chose the demo: the guided tour is offered.
        assertTrue(activity.alertDialog.isShowing());
        assertTrue(activity.alertDialog.findViewById(R.id.buttonDemoStartTour) != null);
    }

    @Test
    public void registeringWithoutTheServerIsRefused() throws Exception {
        // With the server's listener stopped, every registration request fails.
        server.server.stop();
        SollavikMainActivity activity = jobList();
        activity.registerButton.performClick();
        activity.driverIntentButton.performClick();
        // Five tries, 5 s apart, then "server unreachable".
        waitWithRetries(() -> showing(dialog(), activity.getString(R.string.alertdialog_title_server_unreachable)));
        // A failed registration stores no device id and keeps the register layout on screen.
        assertEquals("", prefs().getString("did", ""));
        assertEquals(View.VISIBLE, activity.registerLayout.getVisibility());
    }

    // ---------------------------------------------------------------- M-02 start, M-03 refresh, M-04 stop

    @Test
    public void startTracksAndDownloadsTheJobs() throws Exception {
        SollavikMainActivity activity = started();
        // Job ids arrive in the server's order, j-1001 to j-1006.
        assertEquals(List.of("j-1001", "j-1002", "j-1003", "j-1004", "j-1005", "j-1006"), ids(activity.jobs));
        assertTrue(prefs().getBoolean("started", false));
        // The server records a mode for the last list download: 32 after a start, unlike the 16 a
        // refresh records.
        assertEquals(32L, server.device(StandInServerRule.DRIVER).get("last_mode"));
        // Starting also launches the tracking service, seen as the next started service.
        assertEquals(SollavikTrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.button_text_stop), activity.startStopButton.getText().toString());
        assertEquals(6, activity.jobListView.getAdapter().getCount());
        // Today's mandatory vehicle check of Harbour Freight is not done yet.
        assertTrue(activity.mandatoryChecklistDialog.isShowing());
        // The organisation's logo is downloaded and shown in the toolbar.
        waitFor(() -> activity.findViewById(R.id.imageViewClientLogo).getVisibility() == View.VISIBLE);
        // The logo file is named after the organisation id, here org-1, and sits in the app's data
        // directory.
        assertTrue(new java.io.File(SollavikUtil.getSollavikDir(app), "logo_org-1.png").length() > 0);
        // While tracking, the demo is refused, and the notice says why.
        menu(activity.menuButton, activity.getString(R.string.alertdialog_item_demo_mode));
        assertFalse(activity.demoMode);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Demo mode is not available while tracking is started."));
    }

    @Test
    public void pullToRefreshDownloadsTheChangedList() throws Exception {
        SollavikMainActivity activity = started();
        // The incoming batch is accepted elsewhere (the review screen): its jobs become this driver's.
        api.SollavikApi.updateTransferStatus(StandInServerRule.DRIVER, "", "r-501", "accept");
        // Sets the spinner as a swipe would, then calls onRefresh. The spinner must be cleared
        // when the download ends.
        activity.swipeRefreshLayout.setRefreshing(true);
        activity.onRefresh();
        // Six jobs plus the two accepted ones gives eight.
        waitFor(() -> activity.jobs.size() == 8);
        assertTrue(ids(activity.jobs).containsAll(List.of("j-3001", "j-3002")));
        assertEquals(16L, server.device(StandInServerRule.DRIVER).get("last_mode"));
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void stopEndsTrackingAndAsksForARating() throws Exception {
        SollavikMainActivity activity = started();
        // A second click asks for confirmation before stopping.
        activity.startStopButton.performClick();
        confirm(activity.alertDialog);
        // Both the started field and the stored started flag are cleared.
        assertFalse(activity.started);
        assertFalse(prefs().getBoolean("started", true));
        assertEquals(activity.getString(R.string.button_text_start), activity.startStopButton.getText().toString());
        // The server asked for a review (a job is not in progress) and none was given yet.
        assertTrue(activity.alertDialog.isShowing());
        assertTrue(activity.alertDialog.findViewById(R.id.button_rate_now) != null);
    }

    @Test
    public void anOpenEndOfDayCheckShowsTheBannerAndHoldsTheStop() throws Exception {
        SollavikMainActivity activity = started();
        // Four jobs go to Sam Lee: j-1006 is the one left besides the failed j-1005.
        String tid = new org.json.JSONObject(api.SollavikApi.transferJobs(StandInServerRule.DRIVER, "",
                new java.util.ArrayList<>(List.of("j-1001", "j-1002", "j-1003", "j-1004")), "Sam Lee", "")).getString("tid");
        server.answerTransfer(tid, true);
        activity.onRefresh();
        // After the accepted transfer a refresh leaves 6 - 4 = 2 jobs.
        waitFor(() -> activity.jobs.size() == 2);
        // An open end-of-day check, vehicle check vc-1, is stored. The refresh broadcast makes the
        // activity re-read it and show the banner.
        prefs().edit().putString("post_checklists", "{\"Harbour Freight\":[\"vc-1\"]}").commit();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.sollavik.app.action.REFRESH"));
        idle();
        assertEquals(View.VISIBLE, activity.postChecklistBanner.getVisibility());

        // While the check is open, stop is held: a dialog asks for the check and tracking stays
        // started.
        activity.startStopButton.performClick();
        assertTrue(showing(activity.postChecklistDialog, activity.getString(R.string.end_of_day_check_required)));
        assertTrue(activity.started);
        // Beginning the check closes the dialog and opens the vehicle-inspection activity.
        activity.postChecklistDialog.findViewById(R.id.buttonViBeginCheck).performClick();
        assertFalse(activity.postChecklistDialog.isShowing());
        assertEquals(com.sollavik.app.activity.VIActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- M-05 cached list, search

    @Test
    public void searchFiltersTheListAndClearBringsItBack() throws Exception {
        SollavikMainActivity activity = started();
        // The icon opens the search layout only when jobs are listed.
        activity.searchIcon.performClick();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        // A label search narrows the adapter's displayedJobs to the one matching job, j-1003.
        activity.searchEditText.setText("lbl-3003");
        waitFor(() -> activity.jobAdapter.displayedJobs.size() == 1);
        assertEquals("j-1003", activity.jobAdapter.displayedJobs.get(0).id);

        activity.searchEditText.requestFocus();
        // Clear empties the search text.
        activity.clearSearchButton.performClick();
        assertEquals("", activity.searchEditText.getText().toString());
        // An empty search lists every job.
        waitFor(() -> activity.jobAdapter.displayedJobs.size() == 6);
    }

    @Test
    public void searchIsNotOfferedWithoutJobs() {
        // Registered but not started, so no jobs are listed and the search layout stays hidden.
        SollavikMainActivity activity = registered();
        activity.searchIcon.performClick();
        assertEquals(View.GONE, activity.searchLayout.getVisibility());
    }

    @Test
    public void aPodWaitingForUploadIsListedLastAsSubmitting() throws Exception {
        SollavikMainActivity activity = started();
        // A stored POD for j-1001 with sbm 0 is not yet submitted. loadJobs and refreshJobList
        // merge it into the list.
        prefs().edit().putString("pods", "[{\"id\":\"j-1001\",\"time\":1700000000000,\"sbm\":0,\"type\":\"d\",\"stat\":\"Delivered\"}]").commit();
        activity.loadJobs();
        activity.refreshJobList();
        Order last = activity.jobs.get(activity.jobs.size() - 1);
        assertEquals("j-1001", last.id);
        assertEquals("Submitting...", last.stat);
    }

    @Test
    public void anUnknownDeviceMustRegisterAgain() throws Exception {
        // A device id the server does not know, stored together with the opened flag as if
        // registration had happened.
        prefs().edit().putString("did", "dev-9999").putBoolean("opened", true).commit();
        SollavikMainActivity activity = jobList();
        // Start asks the server, which rejects the id: started falls back to false and a
        // register-required dialog appears.
        activity.startStopButton.performClick();
        waitFor(() -> !activity.started);
        assertTrue(showing(activity.alertDialog, activity.getString(R.string.alert_title_register_required)));
        assertFalse(prefs().getBoolean("started", true));
    }

    @Test
    public void withoutTheServerTheCachedListIsShown() throws Exception {
        SollavikMainActivity activity = started();
        // Stopping first means the next start begins with the six jobs already cached.
        activity.startStopButton.performClick();
        confirm(activity.alertDialog);
        // With the server gone, start falls back to the cached list after the retries. The list is
        // marked with the cached-list text and a dialog says so.
        server.server.stop();
        activity.startStopButton.performClick();
        waitWithRetries(() -> activity.cachedJobListText.getVisibility() == View.VISIBLE);
        assertEquals(6, activity.jobs.size());
        assertTrue(showing(activity.alertDialog, activity.getString(R.string.alertdialog_title_server_unreachable_cached_job_list)));
    }

    // ---------------------------------------------------------------- M-10 device id, M-11 availability

    @Test
    public void theDeviceIdIsCopiedSentAndUsedForSignUp() {
        SollavikMainActivity activity = registered();
        // Tapping the id layout copies the device id to the clipboard and shows the empty-state
        // dialog.
        activity.copyIdDriverLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StandInServerRule.DRIVER, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.emptyStateDialog.isShowing());
        activity.emptyStateDialog.findViewById(R.id.buttonOkayGotIt).performClick();
        assertFalse(activity.emptyStateDialog.isShowing());

        // Sending the id opens an sms: intent whose body carries the id.
        menu(activity.menuButton, activity.getString(R.string.alertdialog_item_send_sollavik_id));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("My device ID is " + StandInServerRule.DRIVER, sms.getStringExtra("sms_body"));

        // Sign-up opens a URL whose last query parameter d_id is this device's id.
        activity.signUpEmptyStateButton.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("&d_id=" + StandInServerRule.DRIVER));
    }

    @Test
    public void availabilityIsSetOnTheServer() throws Exception {
        SollavikMainActivity activity = registered();
        menu(activity.menuButton, activity.getString(R.string.alertdialog_item_available));
        // The test waits on the local flag before reading the server's device record.
        waitFor(() -> prefs().getBoolean("available", false));
        assertEquals(true, server.device(StandInServerRule.DRIVER).get("available"));

        menu(activity.menuButton, activity.getString(R.string.alertdialog_item_not_available));
        waitFor(() -> !prefs().getBoolean("available", true));
        assertEquals(false, server.device(StandInServerRule.DRIVER).get("available"));
    }

    // ---------------------------------------------------------------- M-20 .. M-23

    @Test
    public void theDemoTourListsDemoJobsUntilLeft() {
        SollavikMainActivity activity = registered();
        // Demo mode from the menu, then Start tour: three demo jobs fill the list, and the exit
        // button and demo title show.
        menu(activity.menuButton, activity.getString(R.string.alertdialog_item_demo_mode));
        activity.alertDialog.findViewById(R.id.buttonDemoStartTour).performClick();
        idle();
        assertTrue(activity.demoMode);
        assertEquals(3, activity.jobs.size());
        assertEquals(View.VISIBLE, activity.exitDemoButton.getVisibility());
        assertEquals(activity.getString(R.string.you_are_in_demo_mode), activity.modeTitleText.getText().toString());
        // The guided tour's first tooltip leads to the next one (the job list).
        android.widget.PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        tip.getContentView().findViewById(R.id.tvTooltipDemoModeNext).performClick();
        assertFalse(tip.isShowing());
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvTooltipJobListNext) != null);
        // The tour's POD: "Delivered" goes back to the list, whose last tooltip ends the tour. The device is not
        // linked to a dashboard yet, so the end offers to link it.
        tapJob(activity, activity.jobs.get(0).id);
        // The POD screen is built from the started intent. Its result is handed back by hand with
        // receiveResult, because Robolectric does not deliver it.
        Intent podIntent = nextForResult(activity).intent;
        SollavikPodActivity pod = pod(podIntent);
        pod.findViewById(R.id.buttonDelivered).performClick();
        confirm(dialog());
        shadowOf(activity).receiveResult(podIntent, shadowOf(pod).getResultCode(), shadowOf(pod).getResultIntent());
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvTooltipUpdateInJobStatusNext).performClick();
        assertTrue(dialog().findViewById(R.id.buttonLinkDeviceDriver) != null);

        // Leaving the demo clears the demo jobs, and a driver who is registered but not started
        // has none.
        activity.exitDemoButton.performClick();
        assertFalse(activity.demoMode);
        assertTrue(activity.jobs.isEmpty());
        assertEquals(View.GONE, activity.exitDemoButton.getVisibility());
    }

    @Test
    public void ratingLaterRateNowAndFeedback() {
        // Set before the activity is built.
        prefs().edit().putBoolean("review", true).commit();
        SollavikMainActivity activity = registered();
        menu(activity.menuButton, activity.getString(R.string.feedback));
        // Later stores a nonzero did_timestamp and closes the dialog.
        activity.alertDialog.findViewById(R.id.button_rate_later).performClick();
        assertTrue(prefs().getLong("did_timestamp", 0L) > 0L);
        assertFalse(activity.alertDialog.isShowing());

        menu(activity.menuButton, activity.getString(R.string.feedback));
        // Rate now sets is_rated even though no review screen opens.
        activity.alertDialog.findViewById(R.id.button_rate_now).performClick();
        idle();
        assertTrue(prefs().getBoolean("is_rated", false));
        assertFalse(activity.alertDialog.isShowing());
        // No store app here: the review request fails and no review screen opens.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Called directly to reach the feedback button, which opens a contact web page.
        activity.showRatingDialog();
        activity.alertDialog.findViewById(R.id.button_feedback).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.vendor.example/get-in-touch-with-us/"));
    }

    @Test
    public void threeTapsOnTheLogoShowTheDiagnostics() {
        SollavikMainActivity activity = registered();
        // Three down/up pairs on the logo, one after another, open the diagnostics list.
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            activity.logoImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            activity.logoImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // The first row is the version line. Clicking it toasts build details that begin with the
        // flavor.
        ListView rows = activity.alertDialog.getListView();
        assertTrue(activity.alertDialog.isShowing());
        assertEquals("Version 4.7.0 (321)", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Flavor: production"));
    }

    @Test
    public void pushMessagesShowTheirDialogsAndSync() throws Exception {
        SollavikMainActivity activity = registered();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // Push messages arrive as local broadcasts whose msg extra is JSON. act 2 shows the
        // jobs-updated dialog and syncs, and the list lands in the rslt pref.
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":2}"));
        idle();
        assertTrue(activity.jobsUpdatedDialog.isShowing());
        waitFor(() -> prefs().getString("rslt", "").contains("j-1001"));
        assertEquals(2L, server.device(StandInServerRule.DRIVER).get("last_mode"));

        // act 8 shows the open-jobs dialog.
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":8}"));
        idle();
        assertTrue(activity.openJobsDialog.isShowing());

        // act 1 shows the incoming-jobs dialog, and confirming it opens the review screen with
        // mode 8.
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":1}"));
        idle();
        confirm(activity.incomingJobsDialog);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(SollavikReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(8, review.getIntExtra("mode", 0));
        // Back from the review screen (request code 2, OK without data), the list is downloaded again (M-03's forced refresh).
        shadowOf(activity).receiveResult(review, android.app.Activity.RESULT_OK, null);
        waitFor(() -> Long.valueOf(16L).equals(server.device(StandInServerRule.DRIVER).get("last_mode")));
    }
}
