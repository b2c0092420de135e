/*
 * Drives the mass POD flow from start to finish. Jobs are picked on the started list by tap and by
 * a typed scan, and the picked set opens the mass POD activity. One signature and photo are
 * captured for all jobs, and submitting stores a POD per job. Tests call the helpers in order:
 * selectAndOpen, signAndPhotograph, arrive if needed, a submit button, then returnsToList. The
 * list activity and the intent that opened the POD screen are kept in fields, so returnsToList can
 * hand the result back to the list.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import api.DeliveryStop;
import app.events.SollavikUtil;
import app.listeners.JobListAdapter;
import app.listeners.AppPrefs;
import com.sollavik.app.activity.MassPodActivity;
import support.FreshAppRule;
import support.StandInServerRule;

/**
 * Mass POD (M-15, MP-01, MP-02): jobs picked on the job list of driver dev-0001, one shared signature and photo,
 * then every job's POD stored for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MassPodTest {
    /**
     * A fresh app state and the server rule for each test.
     */
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private SollavikMainActivity list;
    /**
     * Set by selectAndOpen and read by returnsToList to match the returned result to its request.
     */
    private Intent massPodIntent;

    @Before
    public void driver() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Tracking is started, so the six jobs are listed before mass POD selection.
        list = startedJobList();
    }

    /** Mass POD from the menu, the PIN job refused, two deliveries picked, "POD (2)" opens the mass POD screen. */
    private MassPodActivity selectAndOpen() {
        menu(list.menuButton, R.string.alertdialog_item_mass_pod);
        // Tapping it shows the 4-PIN message instead of selecting it. OK dismisses the message and
        // the job stays unpicked.
        tapJob(list, "j-1002");
        assertEquals(string(R.string.alertdialog_message_select_mass_pod_with_4pin),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        tapJob(list, "j-1001");
        // "Tap to scan": the scan sheet, switched from the camera to an external scanner that types the label.
        list.sollavikIdText.performClick();
        idle();
        BottomSheetDialog sheet = list.jobSelectionDialog;
        sheet.findViewById(R.id.btn_switch).performClick();
        EditText field = sheet.findViewById(R.id.edittext_scan);
        // j-1002 carries j-1005's label too: the scan finds both, and j-1005 is picked in the picker.
        list.jobs.get(ids(list.jobs).indexOf("j-1002")).ref = "REF-1005";
        field.setText("REF-1005");
        // Enter ends the typed label and runs the lookup.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView picker = dialog().findViewById(R.id.listViewJobs);
        // The row index is found by id in the picker adapter's displayedJobs, and a real row view
        // is passed to the click.
        int row = ids(((JobListAdapter) picker.getAdapter()).displayedJobs).indexOf("j-1005");
        picker.performItemClick(picker.getAdapter().getView(row, null, picker), row, row);
        idle();
        sheet.findViewById(R.id.btn_close).performClick();
        idle();
        // Selection keeps tap order, j-1001 then j-1005, and the button shows the count.
        assertEquals(List.of("j-1001", "j-1005"), ids(list.selectedJobs));
        assertEquals(string(R.string.button_text_pod) + " (2)", list.selectButton.getText().toString());
        list.selectButton.performClick();
        idle();
        ShadowActivity.IntentForResult started = nextForResult(list);
        // The mass POD screen is started for a result with request code 7, and its intent is kept
        // for returnsToList.
        assertEquals(7, started.requestCode);
        massPodIntent = started.intent;
        MassPodActivity pod = Robolectric.buildActivity(MassPodActivity.class, started.intent).setup().get();
        idle();
        return pod;
    }

    /** The shared proof: a signature (signature screen, rc 1) and photo 1 by the camera (rc 5). */
    private void signAndPhotograph(MassPodActivity pod) throws Exception {
        menu(pod.binding.selectButton, R.string.alertdialog_item_capture_signature);
        ShadowActivity.IntentForResult sign = shadowOf(pod).peekNextStartedActivityForResult();
        assertEquals(SollavikSignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
        // The path taken from the intent is filled with a JPEG before the OK result carries the
        // signed value and name.
        writeJpeg(sign.intent.getStringExtra("path"));
        answer(pod, Activity.RESULT_OK, new Intent().putExtra("signed", 1234L).putExtra("name", "R. Lee"));

        menu(pod.binding.selectButton, string(R.string.alertdialog_item_take_photo_proof, 1));
        // Photo 1 is written at the shared path, then the result is given. photoTimes gains slot 1
        // once the photo is handled.
        writeJpeg(pod.sharedPhotoPath(1));
        answer(pod, Activity.RESULT_OK, new Intent());
        waitFor(() -> pod.photoTimes.containsKey(1));
    }

    /** "Arrived at location" for all jobs: a retry record per job (pref "arr") and each POD gets the arrival. */
    private long arrive(MassPodActivity pod) throws Exception {
        menu(pod.binding.selectButton, R.string.alertdialog_item_arrived_at_location);
        // OK confirms arrival for all jobs, and the arr pref then holds one record per job, two
        // here.
        dialog().findViewById(R.id.buttonCustomIconDialogOk).performClick();
        idle();
        assertEquals(2, new JSONArray(new AppPrefs(context).pref.getString("arr", "[]")).length());
        waitFor(() -> SollavikUtil.getPodById(context, "j-1005") != null && SollavikUtil.getPodById(context, "j-1001") != null);
        // Each POD's arrival time equals the activity's firstPodTime, which is returned for later
        // checks.
        assertEquals(pod.firstPodTime, SollavikUtil.getPodById(context, "j-1005").arrTime);
        return pod.firstPodTime;
    }

    /**
     * Both jobs must carry the shared name and signed value, a set time with no submit time, and
     * their own signature and photo files named after the job id.
     */
    private void assertStoredWithSharedProof(String status) {
        File dir = SollavikUtil.getSollavikDir(context);
        for (String id : new String[]{"j-1001", "j-1005"}) {
            DeliveryStop stop = SollavikUtil.getPodById(context, id);
            assertEquals(status, stop.status);
            assertTrue(stop.massPod);
            assertEquals("R. Lee", stop.name);
            assertEquals(1234L, stop.signed);
            assertTrue(stop.time > 0 && stop.submitTime == 0);
            assertTrue(new File(dir, "signature_d_" + id + ".jpg").exists());
            assertTrue(new File(dir, "photo_d_1_" + id + ".jpg").exists());
        }
    }

    private void returnsToList(MassPodActivity pod) {
        // Waits for the POD screen to finish with OK, then hands its result to the list under the
        // saved intent. The list must then clear its selection.
        waitFor(pod::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pod).getResultCode());
        shadowOf(list).receiveResult(massPodIntent, Activity.RESULT_OK, shadowOf(pod).getResultIntent());
        idle();
        assertTrue(list.selectedJobs.isEmpty());
    }

    @Test
    public void deliveredWithSharedProof() throws Exception {
        MassPodActivity pod = selectAndOpen();
        signAndPhotograph(pod);
        // Arrival, then cancelled: the PODs lose it again.
        arrive(pod);
        // Cancelling arrival resets arrTime to 0 in the stored POD.
        menu(pod.binding.selectButton, R.string.alertdialog_item_cancel_arrived_at_location);
        dialog().findViewById(R.id.buttonCustomIconDialogOk).performClick();
        idle();
        assertEquals(0, SollavikUtil.getPodById(context, "j-1001").arrTime);
        // The note screen (rc 8) returns the shared note.
        pod.binding.buttonNote.performClick();
        idle();
        answer(pod, Activity.RESULT_OK, new Intent().putExtra("note", "Left at the door").putExtra("mod", true));
        // The shared photo's path is kept before submit, to check that the file is gone once the
        // per-job photo files exist.
        File shared = new File(pod.sharedPhotoPath(1));
        pod.binding.deliveredButton.performClick();
        idle();
        // A confirm prompt comes first, and POSITIVE submits both PODs as Delivered.
        assertEquals(string(R.string.alertdialog_message_submit_delivered_pod), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        returnsToList(pod);
        assertStoredWithSharedProof("Delivered");
        assertTrue(!shared.exists());
        assertEquals("Left at the door", SollavikUtil.getPodById(context, "j-1005").note);
    }

    @Test
    public void notDeliveredWithReason() throws Exception {
        MassPodActivity pod = selectAndOpen();
        signAndPhotograph(pod);
        long arrived = arrive(pod);
        // Not delivered asks for a reason from a menu, then for confirmation.
        pod.binding.notDeliveredButton.performClick();
        idle();
        tapMenu("Nobody home");
        press(DialogInterface.BUTTON_POSITIVE);
        returnsToList(pod);
        assertStoredWithSharedProof("Not Delivered");
        assertEquals("Nobody home", SollavikUtil.getPodById(context, "j-1005").reason);
        // Unlike the cancelled case, the arrival time stays in the stored POD.
        assertEquals(arrived, SollavikUtil.getPodById(context, "j-1001").arrTime);
    }
}
