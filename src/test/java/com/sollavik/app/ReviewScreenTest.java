/*
 * Drives SollavikReviewActivity through Robolectric against StandInServerRule, one test per user
 * path through its modes. The modes are updated jobs (16), the pending incoming batch (8), open
 * jobs (32) and the grabbed jobs shown after a grab (64). Each test builds the screen with open
 * and waits with loaded until the fetched list and the adapter's displayed list both reach the
 * expected size. It then acts through buttons, row taps and dialog confirmation, and checks both
 * the screen fields and the server's recorded state. JUnit makes both rules anew for every test
 * method, so no test sees another's changes.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import support.FreshAppRule;
import support.StandInServerRule;

/** The review screen in its four modes, against the stand-in server (R-01 .. R-06, push dialogs). */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreenTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * The application context, used to build the start intents and to get the
     * LocalBroadcastManager that the push test posts to.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void driver() {
        // Runs before every test, so each screen loads for StandInServerRule.DRIVER; the later
        // checks on a job's _driver compare against that id.
        registeredDriver();
    }

    /** Started the way the job-list menu and the push dialogs start it: an intent with the "mode" extra. */
    SollavikReviewActivity open(int mode) {
        // The mode extra selects which list the screen loads; the tests open it with 8, 16 or 32
        // and see 64 only after a grab.
        Intent intent = new Intent(context, SollavikReviewActivity.class).putExtra("mode", mode);
        // setup() takes the activity through create, start and resume, so its first load is
        // already under way when open returns; callers still wait with loaded.
        return Robolectric.buildActivity(SollavikReviewActivity.class, intent).setup().get();
    }

    /** Waits for the load and returns the listed job ids. */
    static List<String> loaded(SollavikReviewActivity activity, int count) {
        // Waiting on both lists ensures the adapter has caught up with the fetch, not just that
        // jobs were received.
        waitFor(() -> activity.jobs.size() == count && activity.jobsAdapter.displayedJobs.size() == count);
        // Returns the ids in the order of jobs, so the equality checks in the tests also fix the
        // order the server answered.
        return ids(activity.jobs);
    }

    /** Taps the positive (Yes/OK/Review) button of the dialog shown last. */
    static void confirm() {
        // Acts on whichever dialog was shown last, so it must follow right after the step that
        // opens the intended dialog.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static String driverOf(Map<String, Object> job) {
        // String.valueOf turns a missing or null _driver into the text "null", which the reject
        // test compares against.
        return String.valueOf(job.get("_driver"));
    }

    static int row(SollavikReviewActivity activity, String id) {
        // The position among the displayed rows, not among jobs, because item clicks use adapter
        // positions; -1 if the id is filtered out.
        return ids(activity.jobsAdapter.displayedJobs).indexOf(id);
    }

    static void tap(SollavikReviewActivity activity, String id) {
        int position = row(activity, id);
        // Passes no row view and uses the position as the row id as well, so the screen's listener
        // must pick the job from the position alone.
        activity.jobsListView.performItemClick(null, position, position);
    }

    @Test
    public void updatedJobsLoadAndPullToRefreshReloadsThem() throws Exception {
        // Before the transfer, only j-1006 is listed as an updated job.
        SollavikReviewActivity activity = open(16);
        assertEquals(List.of("j-1006"), loaded(activity, 1));
        // The load stores the org id under review_sole_org_id; org-1 comes from the server data.
        assertEquals("org-1", prefs().getString("review_sole_org_id", ""));

        // The incoming batch is accepted elsewhere: its jobs become "added" ones of this driver.
        api.SollavikApi.updateTransferStatus(StandInServerRule.DRIVER, "", "r-501", "accept");
        // The spinner is set by hand because onRefresh is called directly rather than through a
        // swipe; the last assert checks that the reload clears it.
        activity.swipeRefreshLayout.setRefreshing(true);
        activity.onRefresh();
        // After r-501 is accepted, its jobs j-3001 and j-3002 count as updated ones, so the list
        // grows from 1 to 3.
        assertEquals(List.of("j-1006", "j-3001", "j-3002"), loaded(activity, 3));
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void acceptedIncomingJobsJoinTheDriversList() throws Exception {
        SollavikReviewActivity activity = open(8);
        assertEquals(List.of("j-3001", "j-3002"), loaded(activity, 2));
        // The pending batch id is kept in reviewId for the accept and reject calls.
        assertEquals("r-501", activity.reviewId);

        // OK first asks for confirmation; only confirm sends the accept.
        activity.buttonOk.performClick();
        confirm();
        // No other batch is pending: the screen is left with no incoming jobs and no review id.
        waitFor(() -> activity.jobs.isEmpty());
        // An empty string, not null, marks that no batch is pending.
        assertEquals("", activity.reviewId);
        // Accepting reassigns both jobs to the driver on the server.
        assertEquals(StandInServerRule.DRIVER, driverOf(server.job("j-3001")));
        assertEquals(StandInServerRule.DRIVER, driverOf(server.job("j-3002")));
    }

    @Test
    public void rejectedIncomingJobsStayOffTheDriversList() throws Exception {
        SollavikReviewActivity activity = open(8);
        loaded(activity, 2);

        // Back with a pending batch also asks first, and confirming sends a reject.
        activity.buttonBack.performClick();
        confirm();
        // The reject is visible only in the server state, where review r-501's stat becomes
        // rejected.
        waitFor(() -> "rejected".equals(batch(server.state(), "r-501")));
        // The rejected job keeps no driver, which driverOf reads back as "null".
        assertEquals("null", driverOf(server.job("j-3001")));
    }

    @SuppressWarnings("unchecked")
    static Object batch(Map<String, Object> state, String id) {
        // Scans the server's reviews for the given id and returns its stat, or null if none
        // matches; this relies on reviews being a list of maps.
        for (Object r : (List<Object>) state.get("reviews")) {
            Map<String, Object> review = (Map<String, Object>) r;
            if (id.equals(review.get("id"))) return review.get("stat");
        }
        return null;
    }

    /** Opens the open jobs, picks j-2001 (its linked partner j-2002 comes along) and grabs them. */
    static SollavikReviewActivity grabLinkedPair(ReviewScreenTest test) throws Exception {
        // Mode 32 lists the three open jobs.
        SollavikReviewActivity activity = test.open(32);
        assertEquals(List.of("j-2001", "j-2002", "j-2003"), loaded(activity, 3));
        // Tapping j-2001 also selects j-2002, because the server links the two.
        tap(activity, "j-2001");
        assertEquals(List.of("j-2001", "j-2002"), ids(activity.selectedJobs));

        activity.buttonOk.performClick();
        // A successful grab switches the same activity to mode 64 and reloads it with the two
        // grabbed jobs, so callers get the screen after that switch.
        waitFor(() -> activity.mode == 64 && activity.jobs.size() == 2);
        return activity;
    }

    @Test
    public void grabbingAnOpenJobTakesItsLinkedPartnerAndShowsTheGrabbedOnes() throws Exception {
        SollavikReviewActivity activity = grabLinkedPair(this);

        assertEquals(List.of("j-2001", "j-2002"), ids(activity.jobs));
        assertEquals(StandInServerRule.DRIVER, driverOf(server.job("j-2001")));
        assertEquals(StandInServerRule.DRIVER, driverOf(server.job("j-2002")));
        // The grab sets the partner's rstat to "1" as well.
        assertEquals("1", server.job("j-2002").get("rstat"));
        // j-2003 was not selected, so it stays open.
        assertEquals(Boolean.TRUE, server.job("j-2003").get("_open"));
        // In mode 64, the back button becomes the release button.
        assertEquals(activity.getString(R.string.button_text_release), activity.buttonBack.getText().toString());
    }

    @Test
    public void releasedJobsReturnToTheOpenJobs() throws Exception {
        SollavikReviewActivity activity = grabLinkedPair(this);

        // Release is sent at once; the dialog comes afterwards.
        activity.buttonBack.performClick();
        waitFor(() -> Boolean.TRUE.equals(server.job("j-2001").get("_open")));
        assertEquals(Boolean.TRUE, server.job("j-2002").get("_open"));

        // Waits until the result dialog shows a visible positive button, since confirming earlier
        // would tap nothing.
        waitFor(() -> {
            Dialog shown = dialog();
            return shown.isShowing() && ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE;
        });
        confirm();
        // Confirming returns the screen to mode 32 and reloads all three open jobs.
        assertEquals(32, activity.mode);
        assertEquals(List.of("j-2001", "j-2002", "j-2003"), loaded(activity, 3));
    }

    @Test
    public void tappingAJobOpensItsDetailsReadOnly() throws Exception {
        SollavikReviewActivity activity = open(8);
        loaded(activity, 2);

        tap(activity, "j-3002");
        // The details screen is started for a result with request code 0, the job id, read_only
        // true and the current mode passed through.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SollavikPodActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertEquals("j-3002", started.intent.getStringExtra("id"));
        assertTrue(started.intent.getBooleanExtra("read_only", false));
        assertEquals(8, started.intent.getIntExtra("mode", 0));
    }

    @Test
    public void aScannedLabelFiltersTheList() throws Exception {
        // The camera permission is granted first, so the scan button can start the scanner.
        grant(Manifest.permission.CAMERA);
        SollavikReviewActivity activity = open(32);
        loaded(activity, 3);

        // The search icon reveals the search layout that holds the scan button.
        activity.searchIcon.performClick();
        assertEquals(View.VISIBLE, activity.textSearchLayout.getVisibility());
        activity.scanButton.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // This is the request code the screen's scan uses; the result below is delivered with that
        // same intent.
        assertEquals(49374, scan.requestCode);

        // The trailing space in the scanned text is trimmed before the text goes into the search
        // field.
        Intent result = new Intent().putExtra("SCAN_RESULT", "LBL-2001 ").putExtra("SCAN_RESULT_FORMAT", "CODE_128");
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("LBL-2001", activity.editTextSearchJobs.getText().toString());
        // Filtering by the label leaves only j-2001 displayed.
        waitFor(() -> ids(activity.jobsAdapter.displayedJobs).equals(List.of("j-2001")));
    }

    @Test
    public void backWithASelectionAsksFirst() throws Exception {
        SollavikReviewActivity activity = open(32);
        loaded(activity, 3);
        // A selected job makes leaving ask first.
        tap(activity, "j-2003");

        activity.buttonBack.performClick();
        // Back alone only shows the dialog; the screen keeps running until confirm.
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theJobListMenuOpensTheUpdatedJobs() throws Exception {
        SollavikReviewActivity activity = open(8);
        loaded(activity, 2);

        // This menu item opens a new review screen in mode 16 instead of changing this one.
        menu(activity.menuButton, R.string.alertdialog_item_updated_jobs);
        Intent updated = shadowOf(activity).getNextStartedActivity();
        assertEquals(SollavikReviewActivity.class.getName(), updated.getComponent().getClassName());
        assertEquals(16, updated.getIntExtra("mode", 0));
    }

    @Test
    public void pushDialogsOpenTheIncomingAndOpenJobs() throws Exception {
        SollavikReviewActivity activity = open(16);
        loaded(activity, 1);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);

        // A push with act 1 shows a dialog whose confirmation opens mode 8, the incoming jobs.
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":1}"));
        // idle delivers the broadcast and shows the dialog before confirm taps it.
        idle();
        confirm();
        Intent incoming = shadowOf(activity).getNextStartedActivity();
        assertEquals(SollavikReviewActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals(8, incoming.getIntExtra("mode", 0));

        // act 8 leads to mode 32, the open jobs.
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":8}"));
        idle();
        confirm();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(32, open.getIntExtra("mode", 0));
        // Only the FLAG_ACTIVITY_NEW_TASK bit is checked; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
