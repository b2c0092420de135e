/*
 * Covers submitting a job from the POD screen and how the job list keeps the outcome. Status,
 * reason and proof times come back as result extras; the list's onActivityResult stores them as a
 * DeliveryStop, read back through SollavikUtil.getPodById, and a reopened POD shows the saved
 * values. It also checks that a submit is refused without the configured signature or photo, stops
 * at a mandatory vehicle check, and rejects a wrong PIN. The static helpers sign, takePhoto,
 * enterPin and find are shared with PodActionsTest, which imports sign and takePhoto.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import api.DeliveryStop;
import api.Order;
import app.events.SollavikUtil;

import java.io.File;

import support.FreshAppRule;
import support.StandInServerRule;

/** P-00, P-01, P-02, P-13, P-14: a job opened from the job list is submitted, and the list saves the POD for upload. */
@RunWith(RobolectricTestRunner.class)
public class PodSubmitTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void deliveredWithSignatureAndPhotoIsSavedForUpload() throws Exception {
        Order job = job("j-1001");
        SollavikMainActivity list = jobList();
        SollavikPodActivity pod = pod(podIntent(list, job));
        // A delivery job shows the deliver title.
        assertEquals(string(R.string.text_deliver), ((android.widget.TextView) pod.findViewById(R.id.tvDeliveryCollectionTitle)).getText().toString());

        sign(pod, "Nora Quist");
        assertTrue(new File(pod.signaturePath).exists());
        assertEquals("Nora Quist", pod.receiverName);

        takePhoto(pod, 1);
        assertTrue(pod.photoTakenTimes[0] > 0);

        pod.findViewById(R.id.buttonDelivered).performClick();
        // Confirming the submit finishes the POD with RESULT_OK and the status, and act is
        // expected to be 128.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pod.isFinishing());
        ShadowActivity result = shadowOf(pod);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("Delivered", result.getResultIntent().getStringExtra("stat"));
        assertEquals(128, result.getResultIntent().getIntExtra("act", 0));

        // The list's onActivityResult is called directly with request code 0 and the POD's own
        // result intent, which is what stores the POD for upload.
        list.onActivityResult(0, Activity.RESULT_OK, result.getResultIntent());
        DeliveryStop saved = SollavikUtil.getPodById(context(), "j-1001");
        assertEquals("Delivered", saved.getStatus());
        assertEquals("Nora Quist", saved.getReceiverName());
        assertTrue(saved.getSignedTime() > 0);
        assertTrue(saved.getPhotoTakenTimes()[0] > 0);
    }

    @Test
    public void notDeliveredWithAReasonIsSavedForUploadAndRestored() {
        Order job = job("j-1001");
        SollavikMainActivity list = jobList();
        SollavikPodActivity pod = pod(podIntent(list, job));

        pod.findViewById(R.id.buttonNotDelivered).performClick();
        // The reason is picked from the menu by its text, then confirmed.
        tapMenu("Refused");
        press(DialogInterface.BUTTON_POSITIVE);

        Intent returned = shadowOf(pod).getResultIntent();
        assertEquals("Not Delivered", returned.getStringExtra("stat"));
        assertEquals("Refused", returned.getStringExtra("rsn"));
        list.onActivityResult(0, Activity.RESULT_OK, returned);
        DeliveryStop saved = SollavikUtil.getPodById(context(), "j-1001");
        assertEquals("Not Delivered", saved.getStatus());
        assertEquals("Refused", saved.getReason());

        // Opened again, the job shows its saved POD.
        pod = pod(podIntent(list, job));
        assertEquals("Not Delivered", pod.currentStatus);
        assertEquals("Refused", pod.reason);
    }

    @Test
    public void submitIsRefusedUntilTheConfiguredProofIsThere() throws Exception {
        Order job = job("j-1001");
        SollavikPodActivity pod = pod(podIntent(jobList(), job));
        pod.findViewById(R.id.buttonDelivered).performClick();
        // Under j-1001's default config the signature is asked for first; once config.sig is 0 the
        // photo is asked for next.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_signature_required)));
        press(DialogInterface.BUTTON_POSITIVE);

        // The same Order is changed in place and a new list and POD are built, so the new config
        // takes effect.
        job.config.sig = 0;
        pod = pod(podIntent(jobList(), job));
        pod.findViewById(R.id.buttonDelivered).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_photo_required)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(pod.isFinishing());
        assertNull(shadowOf(pod).getResultIntent());
    }

    @Test
    public void submitWaitsForTodaysMandatoryVehicleCheck() {
        SollavikPodActivity pod = pod(podIntent(jobList(), job("j-1001")));
        // The checklist map and orgs flag are written after the POD opens but before the tap, so
        // they are read at submit time.
        new app.listeners.AppPrefs(context()).pref.edit().putString("mandatory_checklists", "{\"Harbour Freight\":[\"vc-1\"]}")
                .putBoolean("orgs", true).commit();
        pod.findViewById(R.id.buttonDelivered).performClick();
        click(dialog(), R.id.buttonViBeginCheck);
        ShadowActivity.IntentForResult check = shadowOf(pod).getNextStartedActivityForResult();
        assertEquals(com.sollavik.app.activity.VIActivity.class.getName(), check.intent.getComponent().getClassName());
        // Begin check starts VIActivity for result with request code 900, and no submit result is
        // set.
        assertEquals(900, check.requestCode);
        assertNull(shadowOf(pod).getResultIntent());
    }

    @Test
    public void pinIsCheckedBeforeTheSubmit() {
        Order job = job("j-1002");
        SollavikPodActivity pod = pod(podIntent(jobList(), job));

        pod.findViewById(R.id.buttonDelivered).performClick();
        // A wrong PIN shows the four-digit PIN error and leaves the POD open; the second attempt
        // with the right PIN is delivered.
        enterPin("1111");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_4pin_error)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(pod.isFinishing());

        pod.findViewById(R.id.buttonDelivered).performClick();
        enterPin("4321");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delivered", shadowOf(pod).getResultIntent().getStringExtra("stat"));
    }

    static void enterPin(String pin) {
        // Takes the first EditText found in the dialog's view tree, types the PIN and confirms.
        EditText field = find(dialog().getWindow().getDecorView(), EditText.class);
        field.setText(pin);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself is returned if it matches, then children are
        // searched in index order, and null comes back when nothing in the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** P-01: proof menu row 0 opens the signature screen; its result comes back with request code 0. */
    static void sign(SollavikPodActivity pod, String name) {
        grant("android.permission.ACCESS_MEDIA_LOCATION");
        menu(pod.findViewById(R.id.buttonSelect), R.string.alertdialog_item_capture_signature);
        ShadowActivity.IntentForResult started = shadowOf(pod).getNextStartedActivityForResult();
        // The signature screen must be started with request code 0.
        assertEquals(0, started.requestCode);
        SollavikSignatureActivity screen = Robolectric.buildActivity(SollavikSignatureActivity.class, started.intent).setup().get();
        stroke(screen.signaturePad);
        screen.nameEditText.setText(name);
        screen.findViewById(R.id.buttonSave).performClick();
        idle();
        // The screen's result code and intent go back to the POD with its original intent, with
        // idling before and after so posted work runs.
        shadowOf(pod).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** P-02: a proof menu photo row opens the camera; the camera's photo is the slot's file. */
    static void takePhoto(SollavikPodActivity pod, int slot) throws Exception {
        installCamera();
        grant(Manifest.permission.CAMERA);
        menu(pod.findViewById(R.id.buttonSelect), string(R.string.alertdialog_item_take_photo_proof, slot));
        // Slots count from 1 but photoPaths from 0, so slot 1 writes index 0, and the JPEG exists
        // before the camera answers RESULT_OK with no data.
        writeJpeg(pod.photoPaths[slot - 1]);
        answer(pod, Activity.RESULT_OK, null);
        waitFor(() -> pod.photoTakenTimes[slot - 1] > 0);
    }
}
