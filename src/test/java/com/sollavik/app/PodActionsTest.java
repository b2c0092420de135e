/*
 * Tests single actions on the POD screen, SollavikPodActivity, one per test: proof photos and
 * signature, serial scan, entered values, calling and texting, navigation, head-to with ETA,
 * arrival outside the geofence, items, note, attachment, photo review, reattempt, broadcasts, demo
 * sign-up and the signature screen. Every test opens a job through open, which lets it change the
 * job's Order before the POD intent is built. Screens started for result are either built with
 * Robolectric, with their result fed back through receiveResult, or answered directly. A recent
 * last-known location is seeded in AppPrefs before each test. Outcomes are read from POD fields,
 * the returned result intent and AppPrefs.
 */
package com.sollavik.app;

import static com.sollavik.app.PodSubmitTest.sign;
import static com.sollavik.app.PodSubmitTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import api.LineItem;
import api.Order;
import app.listeners.AppPrefs;
import com.sollavik.app.activity.PodReviewActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import support.FreshAppRule;
import support.StandInServerRule;

/** P-01..P-12, P-15..P-18 and the note, signature and photo review screens, one short test each. */
@RunWith(RobolectricTestRunner.class)
public class PodActionsTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    /**
     * The demo sign-up test reads this rule's DRIVER constant to check the driver id in the opened
     * page.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    /** The device's geocoder: every address is found at the job's coordinates. */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // The address carries only the default locale and the two coordinates set below.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(51.5072);
            address.setLongitude(-0.1276);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void lastKnownLocation() {
        // The stored prev_loc JSON carries lat, lng and the current time, so the saved location is
        // fresh when each POD opens; commit writes it before the test body runs.
        new AppPrefs(context()).pref.edit()
                .putString("prev_loc", "{\"lat\":51.5,\"lng\":-0.13,\"time\":" + System.currentTimeMillis() + "}").commit();
    }

    /**
     * configure runs on the Order before the intent is built, so changes to job.config and other
     * job fields reach the POD; tests that need no change pass an empty lambda.
     */
    static SollavikPodActivity open(String id, Consumer<Order> configure) {
        Order job = job(id);
        configure.accept(job);
        return pod(podIntent(jobList(), job));
    }

    static void proofMenu(SollavikPodActivity pod, String row) {
        // Opens the proof menu from buttonSelect and picks the row whose text matches.
        menu(pod.findViewById(R.id.buttonSelect), row);
    }

    @Test
    public void signatureAndPhotosAreTakenChosenAndRemoved() throws Exception {
        // job.config.gallery is set to 1 before the POD opens; the second photo below is then
        // taken through the choose-from-gallery row.
        SollavikPodActivity pod = open("j-1001", job -> job.config.gallery = 1);
        sign(pod, "Nora");
        installCamera();
        grant(Manifest.permission.CAMERA);
        proofMenu(pod, string(R.string.alertdialog_item_add_photo_proof, 1));
        tapMenu(string(R.string.alertdialog_item_take_new_photo));
        // The JPEG is written at slot 1's path, index 0, before the camera answer arrives, so the
        // file exists when the result is handled.
        writeJpeg(pod.photoPaths[0]);
        answer(pod, Activity.RESULT_OK, null);
        // Polled until slot 1's time is set, rather than read once right after the answer.
        waitFor(() -> pod.photoTakenTimes[0] > 0);

        proofMenu(pod, string(R.string.alertdialog_item_add_photo_proof, 2));
        tapMenu(string(R.string.alertdialog_item_choose_from_gallery));
        File picked = new File(context().getCacheDir(), "picked.jpg");
        writeJpeg(picked.getPath());
        // The gallery answer carries the picked file as a file Uri in the result data, unlike the
        // camera answer, which carries none.
        answer(pod, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> pod.photoTakenTimes[1] > 0);
        // One signature plus two photos gives the proof count shown in brackets: 1 + 2 = 3.
        assertEquals(string(R.string.button_text_pod) + " (3)", ((android.widget.TextView) pod.findViewById(R.id.tvProofButton)).getText().toString());

        proofMenu(pod, string(R.string.alertdialog_item_remove_signature));
        // Removing a proof takes a confirmation, and each removal below is checked by the deleted
        // file and by its time reset to 0.
        press(DialogInterface.BUTTON_POSITIVE);
        proofMenu(pod, string(R.string.alertdialog_item_remove_photo_proof, 1));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(pod.signaturePath).exists());
        assertFalse(new File(pod.photoPaths[0]).exists());
        assertEquals(0L, pod.signedTime);
        assertEquals(0L, pod.photoTakenTimes[0]);
    }

    @Test
    public void serialIsScannedAndRemoved() {
        grant(Manifest.permission.CAMERA);
        SollavikPodActivity pod = open("j-1001", job -> { });
        proofMenu(pod, string(R.string.alertdialog_item_capture_qr_barcode));
        answer(pod, Activity.RESULT_OK, new Intent("com.google.zxing.client.android.SCAN")
                .putExtra("SCAN_RESULT", " SN-77 ").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("SN-77", pod.barcodeValue);
        // A dialog follows the scan and is accepted before the remove row is used.
        press(DialogInterface.BUTTON_POSITIVE);

        proofMenu(pod, string(R.string.alertdialog_item_remove_qr_barcode));
        press(DialogInterface.BUTTON_POSITIVE);
        // Removal leaves an empty string rather than null.
        assertEquals("", pod.barcodeValue);
    }

    @Test
    public void valuesAreEnteredAndReturned() {
        SollavikPodActivity pod = open("j-1001", job -> { });
        proofMenu(pod, string(R.string.alertdialog_item_enter_package_weight));
        enter("2.5");
        proofMenu(pod, string(R.string.alertdialog_item_enter_temperature));
        enter("-4");
        proofMenu(pod, string(R.string.alertdialog_item_enter_utilization));
        enter("80");
        proofMenu(pod, string(R.string.alertdialog_item_enter_pallets));
        enter("3");
        proofMenu(pod, string(R.string.alertdialog_item_remove_package_weight));
        // The weight entered first is then removed, so the result intent below must not carry a wt
        // extra at all.
        press(DialogInterface.BUTTON_POSITIVE);

        pod.findViewById(R.id.buttonBack).performClick();
        // Going back and confirming still returns the entered values in the result intent, read
        // here with 0 as the default for absent extras.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent returned = shadowOf(pod).getResultIntent();
        assertFalse(returned.hasExtra("wt"));
        assertEquals(-4.0, returned.getDoubleExtra("temp", 0), 0);
        assertEquals(80.0, returned.getDoubleExtra("util", 0), 0);
        assertEquals(3, returned.getIntExtra("pallets", 0));
        // The returned act extra is expected to be 64 after going back.
        assertEquals(64, returned.getIntExtra("act", 0));
    }

    @Test
    public void customerIsCalledAndTexted() {
        // CALL_PHONE is granted first; the call row must start an ACTION_CALL intent with a tel:
        // Uri.
        grant(Manifest.permission.CALL_PHONE);
        SollavikPodActivity pod = open("j-1001", job -> { });
        pod.findViewById(R.id.buttonCall).performClick();
        tapMenu(string(R.string.alertdialog_item_call, "5550101"));
        Intent call = shadowOf(pod).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        pod.findViewById(R.id.buttonCall).performClick();
        tapMenu(string(R.string.alertdialog_item_text, "5550101"));
        assertEquals("sms:5550101", shadowOf(pod).getNextStartedActivity().getDataString());
        // Both the call and the text set their times on the POD.
        assertTrue(pod.calledTime > 0 && pod.textedTime > 0);
    }

    @Test
    public void navigationOpensTheMapsApp() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // A package with the maps app's name is registered with the shadow package manager before
        // the POD opens.
        shadowOf(context().getPackageManager()).installPackage(maps);
        SollavikPodActivity pod = open("j-1001", job -> { });
        pod.findViewById(R.id.buttonNavigate).performClick();
        tapMenu(string(R.string.alertdialog_message_navigate_using_google_maps));
        // The navigation intent is awaited, not read at once, and afterwards the loading overlay
        // must be hidden again.
        waitFor(() -> shadowOf(pod).peekNextStartedActivity() != null);
        // The navigation query uses the coordinates 51.5072,-0.1276 in latitude, longitude order.
        assertEquals("google.navigation:q=51.5072,-0.1276", shadowOf(pod).getNextStartedActivity().getDataString());
        assertFalse(pod.loadingOverlayShown);
    }

    @Test
    @Config(shadows = KnownAddresses.class)
    public void headToAsksTheServerForTheEta() {
        // config.eta is set to 1 before opening the POD.
        SollavikPodActivity pod = open("j-1001", job -> job.config.eta = 1);
        proofMenu(pod, string(R.string.alertdialog_item_head_to_location));
        // Waits until the dialog holding the ETA field is showing; its prefilled text must not be
        // empty.
        waitFor(() -> dialog().findViewById(R.id.etCustomEtDialog) != null);
        String eta = ((EditText) dialog().findViewById(R.id.etCustomEtDialog)).getText().toString();
        assertFalse(eta.isEmpty());
        click(dialog(), R.id.buttonCustomEtDialogOk);
        assertTrue(pod.headToTime > 0);
        // Confirming stores the head-to entry, which must contain the ETA text from the field.
        assertTrue(new AppPrefs(context()).getHead().contains(eta));
    }

    @Test
    public void arrivalOutsideTheGeofenceIsConfirmedAndQueued() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions and an enabled location provider are set up before the POD opens.
        shadowOf((LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(true);
        SollavikPodActivity pod = open("j-1001", job -> {
            job.config.geof = true;
            // The geofence centre (51.6, -0.2) lies about 12 km from the saved location (51.5,
            // -0.13), while geofR is 100.
            job.config.geofR = 100;
            job.gfLat = 51.6;
            job.gfLng = -0.2;
        });
        proofMenu(pod, string(R.string.alertdialog_item_arrived_at_location));
        // Advances the main looper by four seconds so delayed work runs and the out-of-radius
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog outside = dialog();
        assertTrue(texts(outside.getWindow().getDecorView()).contains(string(R.string.alertdialog_message_arrive_at_out_of_geo_radius, "12 Dock Road, Northport")));
        click(outside, R.id.buttonCustomIconDialogOk);
        // Two dialogs are confirmed in turn: the out-of-radius warning, then the dialog that
        // follows it.
        click(dialog(), R.id.buttonCustomIconDialogOk);
        assertTrue(pod.arrivalTime > 0);
        assertTrue(pod.locationEnabled);
        // Confirmed arrival is recorded on the POD, and the job id is queued in the arrivals kept
        // in AppPrefs.
        assertTrue(new AppPrefs(context()).getArrivals().contains("j-1001"));
    }

    @Test
    public void itemsScreenResultReplacesTheItems() {
        // With sig and photo set to 0, the delivered submit below needs no proof.
        SollavikPodActivity pod = open("j-1001", job -> { job.config.sig = 0; job.config.photo = 0; });
        pod.findViewById(R.id.buttonItems).performClick();
        ShadowActivity.IntentForResult items = shadowOf(pod).getNextStartedActivityForResult();
        assertEquals(SollavikJobActivity.class.getName(), items.intent.getComponent().getClassName());
        ArrayList<LineItem> changed = items.intent.getParcelableArrayListExtra("items");
        // One of the three tiles is rejected as damaged: only two are accepted.
        changed.get(0).setRejected(1);
        changed.get(0).setReason("Damaged");
        // The items result carries the changed list and mod=true; the POD must take over the
        // rejected count and mark itself modified.
        shadowOf(pod).receiveResult(items.intent, Activity.RESULT_OK, new Intent().putExtra("items", changed).putExtra("mod", true));
        idle();
        assertEquals(1, pod.items.get(0).getRejected());
        assertTrue(pod.modified);
        pod.findViewById(R.id.buttonDelivered).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // After a rejection the submitted status must be Partially Delivered instead of Delivered.
        assertEquals("Partially Delivered", shadowOf(pod).getResultIntent().getStringExtra("stat"));
    }

    @Test
    public void noteIsWrittenOnTheNoteScreen() {
        SollavikPodActivity pod = open("j-1001", job -> { });
        pod.findViewById(R.id.buttonNote).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pod).getNextStartedActivityForResult();
        // The note screen is built from the exact intent the POD started, and its result code and
        // intent are fed back unchanged.
        SollavikNoteActivity note = Robolectric.buildActivity(SollavikNoteActivity.class, started.intent).setup().get();
        note.noteEditText.setText("Gate code 12");
        note.findViewById(R.id.buttonSave).performClick();
        shadowOf(pod).receiveResult(started.intent, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        idle();
        assertEquals("Gate code 12", pod.note);
        // A saved note must also show the note dot.
        assertEquals(android.view.View.VISIBLE, pod.findViewById(R.id.ivNoteDot).getVisibility());
    }

    @Test
    public void attachmentIsOpened() {
        SollavikPodActivity pod = open("j-1001", job -> job.att = "https://assets.example/docs/j-1001.pdf");
        pod.findViewById(R.id.buttonAtt).performClick();
        // The attachment opens only after the dialog is confirmed, as an ACTION_VIEW of the job's
        // att value.
        click(dialog(), R.id.buttonCustomIconDialogOk);
        Intent view = shadowOf(pod).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://assets.example/docs/j-1001.pdf", view.getDataString());
    }

    @Test
    public void photoReviewIsConfirmedBeforeTheSubmit() throws Exception {
        SollavikPodActivity pod = open("j-1001", job -> {
            job.config.sig = 0;
            job.config.photo = 0;
            // config.photoPrv set to "required" makes the submit go through the review screen
            // first.
            job.config.photoPrv = "required";
        });
        takePhoto(pod, 1);
        pod.findViewById(R.id.buttonDelivered).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult review = shadowOf(pod).getNextStartedActivityForResult();
        PodReviewActivity screen = Robolectric.buildActivity(PodReviewActivity.class, review.intent).setup().get();
        assertEquals(1, screen.photoList.size());
        screen.binding.btnConfirm.performClick();
        // Confirming without the checkbox gives no result; the dialog it shows is dismissed before
        // the checkbox is ticked.
        assertNull(shadowOf(screen).getResultIntent());
        press(DialogInterface.BUTTON_POSITIVE);
        screen.binding.checkboxConfirm.setChecked(true);
        screen.binding.btnConfirm.performClick();
        // Feeding the review result back sets photoReviewAcknowledged, after which a second submit
        // goes through as Delivered.
        shadowOf(pod).receiveResult(review.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        assertTrue(pod.photoReviewAcknowledged);

        pod.findViewById(R.id.buttonDelivered).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent returned = shadowOf(pod).getResultIntent();
        assertEquals("Delivered", returned.getStringExtra("stat"));
        // pp_time comes back as a Serializable Long and must be set.
        assertTrue((Long) returned.getSerializableExtra("pp_time") > 0);
    }

    @Test
    public void failedJobIsReattempted() {
        SollavikPodActivity pod = open("j-1005", job -> { });
        proofMenu(pod, string(R.string.alertdialog_item_reattempt_job));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the reattempt returns act 256 and the status Not Delivered for the failed job
        // j-1005.
        assertEquals(256, shadowOf(pod).getResultIntent().getIntExtra("act", 0));
        assertEquals("Not Delivered", shadowOf(pod).getResultIntent().getStringExtra("stat"));
    }

    @Test
    public void changedJobAndPushMessagesAreAnnounced() {
        SollavikPodActivity pod = open("j-1001", job -> { });
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(pod);
        // The push message is JSON carrying act 1; after its dialog is confirmed,
        // SollavikReviewActivity must be started with mode 8.
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":1}"));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent review = shadowOf(pod).getNextStartedActivity();
        assertEquals(SollavikReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(8, review.getIntExtra("mode", 0));

        AppPrefs prefs = new AppPrefs(context());
        // Changes the stored rslt text so the job's address differs, then REFRESH is sent;
        // confirming the dialog it shows returns act 16.
        prefs.setResult(prefs.pref.getString("rslt", "").replace("12 Dock Road", "14 Dock Road"));
        broadcasts.sendBroadcast(new Intent("com.sollavik.app.action.REFRESH"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(16, shadowOf(pod).getResultIntent().getIntExtra("act", 0));
    }

    @Test
    public void demoSubmitOffersTheSignUpPage() {
        // The is_business_owner flag is set before the list starts the POD.
        new AppPrefs(context()).pref.edit().putBoolean("is_business_owner", true).commit();
        Order job = job("j-1004");
        SollavikMainActivity list = jobList();
        // The POD is started through the list's own startPodActivity, and its intent is taken from
        // what the list started for result.
        list.startPodActivity(job, true, false);
        SollavikPodActivity pod = pod(shadowOf(list).getNextStartedActivityForResult().intent);
        pod.findViewById(R.id.buttonDelivered).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        click(dialog(), R.id.buttonSignUpFromDemoPodSubmitted);
        // The sign-up page must end with the rule's driver id, and no result is set on the POD.
        assertTrue(shadowOf(pod).getNextStartedActivity().getDataString().endsWith("&d_id=" + StandInServerRule.DRIVER));
        assertNull(shadowOf(pod).getResultIntent());
    }

    @Test
    public void signatureScreenAsksForTheNameAndOffersRoles() {
        SollavikPodActivity pod = open("j-1001", job -> { });
        grant("android.permission.ACCESS_MEDIA_LOCATION");
        proofMenu(pod, string(R.string.alertdialog_item_capture_signature));
        Intent intent = shadowOf(pod).getNextStartedActivityForResult().intent;
        SollavikSignatureActivity screen = Robolectric.buildActivity(SollavikSignatureActivity.class, intent).setup().get();
        // The pad is stroked but no name is typed, so saving must show the name-required message
        // and give no result.
        stroke(screen.signaturePad);
        screen.findViewById(R.id.buttonSave).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_name_required)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(screen).getResultIntent());

        screen.findViewById(R.id.buttonRecipientList).performClick();
        // The first recipient row fills the name field with the helper role in brackets.
        shadowOf(((androidx.appcompat.app.AlertDialog) dialog()).getListView()).performItemClick(0);
        idle();
        assertEquals(string(R.string.text_open_bracket) + string(R.string.alertdialog_item_helper) + string(R.string.text_closed_bracket),
                screen.nameEditText.getText().toString());

        screen.findViewById(R.id.tvResetSignature).performClick();
        // Resetting the pad clears the signed time to 0.
        assertEquals(0L, screen.signedTime);
    }
}
