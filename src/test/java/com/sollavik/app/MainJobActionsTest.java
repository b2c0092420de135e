/*
 * Each test builds the started job list with helpers from support.Steps, acts on it as a driver
 * would, and then checks three places. These are the activity's fields, the records stored in the
 * preferences and read through SollavikUtil, and the server state from StandInServerRule. The
 * private helpers turn gestures into direct listener calls and waits, and read back the head queue
 * and the latest transfer. Steps within a test depend on earlier ones; for example, a head record
 * must exist before it can be cancelled.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import api.DeliveryStop;
import api.Order;
import app.events.SollavikUtil;
import com.sollavik.app.activity.SummaryGroupActivity;
import com.sollavik.app.activity.VIActivity;
import support.FreshAppRule;
import support.StandInServerRule;

/**
 * The job list's actions on jobs (M-06 .. M-25): rows, long-press menu and main menu of the started
 * screen of driver dev-0001, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobActionsTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();
    /**
     * Null until each test assigns it; every helper here reads it, so helpers may only run after
     * that.
     */
    private SollavikMainActivity activity;

    /** The job's address lies 0.05 degrees east of the stored location (no geocoding service here). */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(1.30);
            a.setLongitude(103.85);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void permissions() {
        // Background location is not granted here, unlike in the start-up test.
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    // ---- helpers: what the driver does on the screen

    private void longPress(String jobId) {
        ListView list = activity.jobListView;
        // The index is taken among the displayed jobs, so the id must be on screen; indexOf gives
        // -1 otherwise.
        int p = ids(activity.jobAdapter.displayedJobs).indexOf(jobId);
        // Calls the listener directly with a newly built row view, passing the position also as
        // the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
        // Runs the queued work so the menu the listener opened is on screen for the next tap.
        idle();
    }

    /** Main menu (the menu button), then one entry. */
    private void mainMenu(int label) {
        menu(activity.menuButton, label);
    }

    private void waitForDialog(int titleRes) {
        // The title is resolved once; the wait ends only when the dialog on top is showing with
        // exactly that text.
        String want = activity.getString(titleRes);
        waitFor(() -> dialog() != null && dialog().isShowing() && want.equals(title(dialog())));
    }

    private JSONObject headRecord(String jobId) throws Exception {
        // The head queue is a JSON array under "head", empty when nothing is stored. The first
        // record with the id wins, and null means there is none.
        JSONArray queue = new JSONArray(prefs().getString("head", "[]"));
        for (int i = 0; i < queue.length(); i++) {
            if (queue.getJSONObject(i).getString("id").equals(jobId)) return queue.getJSONObject(i);
        }
        return null;
    }

    // ---- M-06 open a job; its result comes back and is saved

    @Test
    public void openJobAndSaveItsResult() throws Exception {
        activity = startedJobList();
        tapJob(activity, "j-1001");
        ShadowActivity.IntentForResult pod = nextForResult(activity);
        assertEquals(SollavikPodActivity.class.getName(), pod.intent.getComponent().getClassName());
        // Request code 0 opens the POD screen. read_only is read with a default of true, so false
        // proves the extra was set to false.
        assertEquals(0, pod.requestCode);
        assertEquals("j-1001", pod.intent.getStringExtra("id"));
        assertFalse(pod.intent.getBooleanExtra("read_only", true));

        // 16: the job changed on the POD screen: saved, and the POD screen opens again.
        shadowOf(activity).receiveResult(pod.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "j-1001").putExtra("stat", "In Progress").putExtra("type", "d").putExtra("act", 16));
        idle();
        // The reopen is a new request, taken off the queue of started activities.
        ShadowActivity.IntentForResult again = nextForResult(activity);
        assertEquals("j-1001", again.intent.getStringExtra("id"));

        // 128: delivered: stamped now and queued for upload (sbm 0).
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putExtra("id", "j-1001")
                .putExtra("stat", "Delivered").putExtra("type", "d").putExtra("name", "R. Lee").putExtra("act", 128));
        idle();
        DeliveryStop saved = SollavikUtil.getPodById(activity, "j-1001");
        assertEquals("Delivered", saved.status);
        // time above 0 with submitTime 0 is the pending-upload state the store test uses.
        assertTrue(saved.time > 0 && saved.submitTime == 0);

        // 128 for a job gone from the list meanwhile: its POD is saved all the same.
        tapJob(activity, "j-1005");
        // The result names j-9005, an id not in the list, though the row tapped was j-1005; the
        // POD is still stored under the result's id.
        shadowOf(activity).receiveResult(nextForResult(activity).intent, Activity.RESULT_OK, new Intent().putExtra("id", "j-9005")
                .putExtra("stat", "Delivered").putExtra("type", "d").putExtra("act", 128));
        idle();
        assertEquals("Delivered", SollavikUtil.getPodById(activity, "j-9005").status);

        // A delivery whose linked collection is still In Progress opens read-only (also from the long-press "Open").
        longPress("j-1004");
        tapMenu(R.string.alertdialog_item_open);
        ShadowActivity.IntentForResult linked = nextForResult(activity);
        assertEquals("j-1004", linked.intent.getStringExtra("id"));
        // read_only is read with a default of false here, so true proves the extra was set.
        assertTrue(linked.intent.getBooleanExtra("read_only", false));
    }

    // ---- M-07 scan to search

    @Test
    public void scanToSearchOpensTheOneMatchOrFillsTheSearch() throws Exception {
        activity = startedJobList();
        mainMenu(R.string.alertdialog_item_scan_to_search);
        // The spaces around the label show it is trimmed before matching; LBL-3003 leads to
        // j-1003.
        scan(activity, " LBL-3003 ");
        ShadowActivity.IntentForResult pod = nextForResult(activity);
        assertEquals(SollavikPodActivity.class.getName(), pod.intent.getComponent().getClassName());
        assertEquals("j-1003", pod.intent.getStringExtra("id"));

        mainMenu(R.string.alertdialog_item_scan_to_search);
        // With no match, no screen opens: the code goes into the search field and the search
        // layout shows.
        scan(activity, "LBL-9999");
        assertEquals("LBL-9999", activity.searchEditText.getText().toString());
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
    }

    // ---- M-08 check in by QR; an unknown code is refused

    @Test
    public void checkInByQr() throws Exception {
        activity = startedJobList();
        mainMenu(R.string.scan_qr_add_device);
        scan(activity, "HARBOUR-1");
        waitForDialog(R.string.alertdialog_title_checked_in);
        // The server's device record gets "checked_in" once the code is accepted.
        assertNotNull(server.device(StandInServerRule.DRIVER).get("checked_in"));
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the success dialog leaves the banner reading as connected.
        assertEquals(activity.getString(R.string.device_is_connected_to_dashboard), activity.dashboardStatusText.getText().toString());

        mainMenu(R.string.scan_qr_add_device);
        scan(activity, "NOT-A-CODE");
        // An unknown code ends in the failure dialog instead.
        waitForDialog(R.string.alertdialog_title_check_in_failed);
    }

    // ---- M-09 dashboard-connection status (the owner's "refresh" banner)

    @Test
    public void refreshDashboardStatus() throws Exception {
        registeredDriver();
        // commit writes synchronously, so the activity built next reads owner true and orgs false.
        prefs().edit().putBoolean("is_business_owner", true).putBoolean("orgs", false).commit();
        activity = jobList();
        assertFalse(activity.hasOrganisation);
        activity.dashboardStatusLayout.performClick();
        // refreshPending stays true until the refresh answer is handled.
        waitFor(() -> !activity.refreshPending);
        // The refresh writes orgs true both to the preferences and to hasOrganisation.
        assertTrue(prefs().getBoolean("orgs", false));
        assertTrue(activity.hasOrganisation);
        assertEquals(activity.getString(R.string.device_is_connected_to_dashboard), activity.dashboardStatusText.getText().toString());
    }

    // ---- M-12 head to a job with its route ETA, head to from the menu, and cancel with a reason

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void headToWithEtaAndCancel() throws Exception {
        activity = startedJobList();
        Order job = activity.jobs.get(ids(activity.jobs).indexOf("j-1001"));
        // Set on the in-memory job before the long press, so the head-to uses eta 1 and a factor
        // of 1.5.
        job.config.eta = 1;
        job.config.adjustment = 1.5;
        longPress("j-1001");
        tapMenu(R.string.alertdialog_item_head_to_location);
        // Route (EP-21) at 40 km/h, times 1.5: the ETA dialog opens filled in.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.etCustomEtDialog) != null && dialog().isShowing());
        EditText eta = dialog().findViewById(R.id.etCustomEtDialog);
        // The filled text is a whole number followed by "min" or "mins".
        assertTrue(eta.getText().toString(), eta.getText().toString().matches("\\d+ mins?"));
        dialog().findViewById(R.id.buttonCustomEtDialogOk).performClick();
        idle();
        // Confirming stamps head on the POD and queues a head record carrying the same ETA text.
        assertTrue(SollavikUtil.getPodById(activity, "j-1001").head > 0);
        JSONObject head = headRecord("j-1001");
        assertTrue(head.getBoolean("head"));
        assertEquals(eta.getText().toString(), head.getString("eta"));

        // The long-press menu now offers the cancel, with a reason.
        longPress("j-1001");
        tapMenu(R.string.alertdialog_item_cancel_head_to_location);
        // The chosen reason is stored as "rsn", and head goes back to 0L.
        tapMenu(R.string.alertdialog_item_traffic_jam);
        assertEquals(0L, SollavikUtil.getPodById(activity, "j-1001").head);
        head = headRecord("j-1001");
        assertFalse(head.getBoolean("head"));
        assertEquals("Traffic jam", head.getString("rsn"));

        // Main menu "Head to location", then a row: asked, and recorded without an ETA lookup.
        mainMenu(R.string.alertdialog_item_head_to_location);
        // The menu entry switches to mode 128, in which a row tap asks for confirmation; once
        // confirmed, the mode is back to 1.
        assertEquals(128, activity.currentMode);
        tapJob(activity, "j-1002");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(headRecord("j-1002").getBoolean("head"));
        assertEquals(1, activity.currentMode);
    }

    // ---- M-13 pre-delivery text with the ETA

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void preDeliveryTextWithEta() throws Exception {
        activity = startedJobList();
        longPress("j-1001");
        tapMenu(R.string.alertdialog_item_send_pre_delivery_text);
        assertTrue(SollavikUtil.getPodById(activity, "j-1001").texted > 0);
        Intent[] sms = new Intent[1];
        // Each pass takes the next started activity off the queue, so earlier intents are dropped
        // until one with the job's sms: number appears.
        waitFor(() -> (sms[0] = shadowOf(activity).getNextStartedActivity()) != null && "sms:5550101".equals(String.valueOf(sms[0].getData())));
        String body = sms[0].getStringExtra("sms_body");
        // The body starts with a fixed greeting and ends with the ETA; (?s) lets .* cross line
        // breaks.
        assertTrue(body, body.startsWith("Hello, we are on our way to deliver to ") && body.matches("(?s).*\\d+ mins?$"));
    }

    // ---- M-14 reattempt a failed job

    @Test
    public void reattemptFailedJob() throws Exception {
        activity = startedJobList();
        longPress("j-1005");
        tapMenu(R.string.alertdialog_item_reattempt_job);
        // Confirming resets the job to In Progress both on the server and in the stored job list.
        press(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(R.string.alertdialog_title_job_reset);
        assertEquals("In Progress", server.job("j-1005").get("stat"));
        assertEquals("In Progress", SollavikUtil.getJobById(activity, "j-1005").stat);
        press(DialogInterface.BUTTON_POSITIVE);

        // The POD screen's "Reattempt" (action 256) of a job that is no longer failed: the server does not reset it.
        tapJob(activity, "j-1005");
        // act 256 is the POD screen's reattempt. j-1005 is no longer failed, so the server refuses
        // and the not-reset dialog shows.
        shadowOf(activity).receiveResult(nextForResult(activity).intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "j-1005").putExtra("stat", "In Progress").putExtra("type", "d").putExtra("act", 256));
        waitForDialog(R.string.alertdialog_title_job_not_reset);
    }

    // ---- M-16 transfer jobs to another driver; no driver chosen sends nothing; cancel while waiting

    private void selectForTransfer(String jobId) {
        mainMenu(R.string.alertdialog_item_transfer_jobs);
        // Transfer selection runs in mode 4 until the select button sends the chosen rows.
        assertEquals(4, activity.currentMode);
        tapJob(activity, jobId);
        activity.selectButton.performClick();
        waitForDialog(R.string.alertdialog_title_select_driver);
    }

    private void chooseDriver(String name) {
        ListView lv = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items are matched on their string form; if no item matches, AssertionError fails the
            // test.
            if (name.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no driver " + name);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> transfer() {
        List<Object> transfers = (List<Object>) server.state().get("transfers");
        // The newest transfer on the server, or null when the list is absent or empty.
        return transfers == null || transfers.isEmpty() ? null : (Map<String, Object>) transfers.get(transfers.size() - 1);
    }

    @Test
    public void transferJobToAnotherDriver() throws Exception {
        activity = startedJobList();
        selectForTransfer("j-1001");
        chooseDriver("Sam Lee");
        waitFor(() -> transfer() != null);
        // The transfer stays pending until it is answered as the receiver.
        assertEquals("pending", transfer().get("stat"));
        assertEquals("accepted", server.answerTransfer((String) transfer().get("id"), true));
        waitForDialog(R.string.alertdialog_title_transfer_jobs_accepted);
        // After acceptance, the server has moved the job to dev-0002.
        assertEquals("dev-0002", server.job("j-1001").get("_driver"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.currentMode);
        // Closing the accepted dialog leaves transfer mode with the selection cleared.
        assertTrue(activity.selectedJobs.isEmpty());
    }

    @Test
    public void transferWithoutDriverSendsNothingAndCanBeCancelled() throws Exception {
        activity = startedJobList();
        selectForTransfer("j-1002");
        // The cancel entry sits in the same driver list; choosing it closes the dialog and sends
        // nothing.
        chooseDriver(activity.getString(R.string.alertdialog_item_cancel));
        assertFalse(dialog().isShowing());
        assertNull(transfer());

        // The selection is still held, so the select button opens the driver list again.
        activity.selectButton.performClick();
        waitForDialog(R.string.alertdialog_title_select_driver);
        chooseDriver("Kim Park");
        waitFor(() -> transfer() != null);
        // Cancelling the waiting dialog marks the transfer cancelled on the server, and the job
        // stays with DRIVER.
        dialog().cancel();
        waitFor(() -> "cancelled".equals(transfer().get("stat")));
        assertEquals(StandInServerRule.DRIVER, server.job("j-1002").get("_driver"));
    }

    // ---- M-17 task scan: accept run (an unknown run is refused), pick up package opens its scanner

    @Test
    public void taskScanAcceptRun() throws Exception {
        activity = startedJobList();
        mainMenu(R.string.alertdialog_item_task_scan);
        tapMenu(R.string.alertdialog_item_accept_run);
        scan(activity, "RUN-00");
        // RUN-00 is not a run the server knows, so the invalid dialog shows.
        waitForDialog(R.string.alertdialog_title_accept_run_invalid);
        press(DialogInterface.BUTTON_POSITIVE);

        mainMenu(R.string.alertdialog_item_task_scan);
        tapMenu(R.string.alertdialog_item_accept_run);
        scan(activity, "RUN-77");
        waitForDialog(R.string.alertdialog_title_run_accepted);
        // Accepting RUN-77 moves its job j-4001 to DRIVER.
        assertEquals(StandInServerRule.DRIVER, server.job("j-4001").get("_driver"));

        mainMenu(R.string.alertdialog_item_task_scan);
        tapMenu(R.string.alertdialog_item_pick_up_package);
        tapMenu(R.string.alertdialog_item_phone_camera);
        ShadowActivity.IntentForResult pickUp = nextForResult(activity);
        // The pick-up scanner opens with request code 3 and callfrom "camera".
        assertEquals(3, pickUp.requestCode);
        assertEquals("camera", pickUp.intent.getStringExtra("callfrom"));
        // The list the scanner uses is the static SollavikUtil.jobs, which equals the activity's
        // jobs.
        assertEquals(activity.jobs, SollavikUtil.jobs);
    }

    // ---- M-18 force resubmit of pending PODs

    @Test
    public void forceResubmitPendingPods() throws Exception {
        activity = startedJobList();
        // A delivered POD that failed to upload 7 times.
        tapJob(activity, "j-1001");
        // tries and last_tried come back with the result and are stored on the POD.
        shadowOf(activity).receiveResult(nextForResult(activity).intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "j-1001").putExtra("stat", "Delivered").putExtra("type", "d").putExtra("act", 128)
                .putExtra("tries", 7).putExtra("last_tried", 5L));
        idle();
        assertEquals(7, SollavikUtil.getPodById(activity, "j-1001").tries);
        mainMenu(R.string.alertdialog_item_force_resubmit_jobs);
        // The confirmation message is formatted with the pending count, here "1".
        assertEquals(activity.getString(R.string.alertdialog_message_force_resubmit_jobs, "1"),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        DeliveryStop reset = SollavikUtil.getPodById(activity, "j-1001");
        // Forcing a resubmit zeroes tries and lastTried, so the upload starts afresh.
        assertEquals(0, reset.tries);
        assertEquals(0L, reset.lastTried);
    }

    // ---- M-19, M-24, M-25 the menu entries that open other screens

    @Test
    public void menuOpensVehicleCheckSummaryAndReviews() throws Exception {
        activity = startedJobList();
        mainMenu(R.string.vehicle_check);
        ShadowActivity.IntentForResult vi = nextForResult(activity);
        assertEquals(VIActivity.class.getName(), vi.intent.getComponent().getClassName());
        // Vehicle check opens for a result with request code 900, while summary opens without one.
        assertEquals(900, vi.requestCode);

        mainMenu(R.string.alertdialog_item_summary);
        assertEquals(SummaryGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int[] labels = {R.string.alertdialog_item_updated_jobs, R.string.alertdialog_item_incoming_jobs, R.string.alertdialog_item_open_jobs};
        // modes pairs with labels by index: updated 16, incoming 8 and open 32, each sent as the
        // "mode" extra of the same review screen.
        int[] modes = {16, 8, 32};
        for (int i = 0; i < labels.length; i++) {
            mainMenu(labels[i]);
            Intent review = shadowOf(activity).getNextStartedActivity();
            assertEquals(SollavikReviewActivity.class.getName(), review.getComponent().getClassName());
            assertEquals(modes[i], review.getIntExtra("mode", 0));
        }
    }
}
