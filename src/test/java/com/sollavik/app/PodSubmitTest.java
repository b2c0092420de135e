package com.sollavik.app;

import static com.sollavik.app.PodTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import support.StandInServerRule;

/** P-00, P-01, P-02, P-13, P-14: a job opened from the job list is submitted, and the list saves the POD for upload. */
@RunWith(RobolectricTestRunner.class)
public class PodSubmitTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    @org.junit.After
    public void forgetCameraFiles() throws Exception {
        forgetFileRoots();
    }

    @Test
    public void deliveredWithSignatureAndPhotoIsSavedForUpload() throws Exception {
        Order job = job("j-1001");
        SollavikMainActivity list = jobList();
        SollavikPodActivity pod = pod(podIntent(list, job)).get();
        assertEquals(string(R.string.text_deliver), ((android.widget.TextView) pod.findViewById(R.id.tvDeliveryCollectionTitle)).getText().toString());

        sign(pod, "Nora Quist");
        assertTrue(new File(pod.signaturePath).exists());
        assertEquals("Nora Quist", pod.receiverName);

        takePhoto(pod, 1);
        assertTrue(pod.photoTakenTimes[0] > 0);

        pod.findViewById(R.id.buttonDelivered).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pod.isFinishing());
        ShadowActivity result = shadowOf(pod);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("Delivered", result.getResultIntent().getStringExtra("stat"));
        assertEquals(128, result.getResultIntent().getIntExtra("act", 0));

        list.onActivityResult(0, Activity.RESULT_OK, result.getResultIntent());
        DeliveryStop saved = SollavikUtil.getPodById(context(), "j-1001");
        assertEquals("Delivered", saved.getStatus());
        assertEquals("Nora Quist", saved.getReceiverName());
        assertTrue(saved.getSignedTime() > 0);
        assertTrue(saved.getPhotoTakenTimes()[0] > 0);
    }

    @Test
    public void notDeliveredWithAReasonIsSavedForUpload() {
        Order job = job("j-1001");
        SollavikMainActivity list = jobList();
        SollavikPodActivity pod = pod(podIntent(list, job)).get();

        pod.findViewById(R.id.buttonNotDelivered).performClick();
        tapRow("Refused");
        button(DialogInterface.BUTTON_POSITIVE);

        Intent returned = shadowOf(pod).getResultIntent();
        assertEquals("Not Delivered", returned.getStringExtra("stat"));
        assertEquals("Refused", returned.getStringExtra("rsn"));
        list.onActivityResult(0, Activity.RESULT_OK, returned);
        DeliveryStop saved = SollavikUtil.getPodById(context(), "j-1001");
        assertEquals("Not Delivered", saved.getStatus());
        assertEquals("Refused", saved.getReason());
    }

    @Test
    public void submitIsRefusedUntilTheConfiguredProofIsThere() throws Exception {
        Order job = job("j-1001");
        SollavikPodActivity pod = pod(podIntent(jobList(), job)).get();
        pod.findViewById(R.id.buttonDelivered).performClick();
        assertTrue(textOf(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_signature_required)));
        button(DialogInterface.BUTTON_POSITIVE);

        job.config.sig = 0;
        pod = pod(podIntent(jobList(), job)).get();
        pod.findViewById(R.id.buttonDelivered).performClick();
        assertTrue(textOf(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_photo_required)));
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(pod.isFinishing());
        assertNull(shadowOf(pod).getResultIntent());
    }

    @Test
    public void submitWaitsForTodaysMandatoryVehicleCheck() {
        SollavikPodActivity pod = pod(podIntent(jobList(), job("j-1001"))).get();
        new app.listeners.AppPrefs(context()).pref.edit().putString("mandatory_checklists", "{\"Harbour Freight\":[\"vc-1\"]}")
                .putBoolean("orgs", true).commit();
        pod.findViewById(R.id.buttonDelivered).performClick();
        click(dialog(), R.id.buttonViBeginCheck);
        ShadowActivity.IntentForResult check = shadowOf(pod).getNextStartedActivityForResult();
        assertEquals(com.sollavik.app.activity.VIActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(900, check.requestCode);
        assertNull(shadowOf(pod).getResultIntent());
    }

    @Test
    public void pinIsCheckedBeforeTheSubmit() {
        Order job = job("j-1002");
        SollavikPodActivity pod = pod(podIntent(jobList(), job)).get();

        pod.findViewById(R.id.buttonDelivered).performClick();
        enterPin("1111");
        assertTrue(textOf(dialog().getWindow().getDecorView()).contains(string(R.string.alertdialog_message_4pin_error)));
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(pod.isFinishing());

        pod.findViewById(R.id.buttonDelivered).performClick();
        enterPin("4321");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delivered", shadowOf(pod).getResultIntent().getStringExtra("stat"));
    }

    @Test
    public void savedPodIsRestoredWhenTheJobIsOpenedAgain() {
        Order job = job("j-1001");
        SollavikMainActivity list = jobList();
        SollavikPodActivity pod = pod(podIntent(list, job)).get();
        pod.findViewById(R.id.buttonNotDelivered).performClick();
        tapRow("Nobody home");
        button(DialogInterface.BUTTON_POSITIVE);
        list.onActivityResult(0, Activity.RESULT_OK, shadowOf(pod).getResultIntent());

        pod = pod(podIntent(list, job)).get();
        assertEquals("Not Delivered", pod.currentStatus);
        assertEquals("Nobody home", pod.reason);
    }

    static void enterPin(String pin) {
        EditText field = find(dialog().getWindow().getDecorView(), EditText.class);
        field.setText(pin);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    static <T extends View> T find(View view, Class<T> type) {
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
        pod.findViewById(R.id.buttonSelect).performClick();
        tapRow(string(R.string.alertdialog_item_capture_signature));
        ShadowActivity.IntentForResult started = shadowOf(pod).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        SollavikSignatureActivity screen = Robolectric.buildActivity(SollavikSignatureActivity.class, started.intent).setup().get();
        draw(screen.signaturePad);
        screen.nameEditText.setText(name);
        screen.findViewById(R.id.buttonSave).performClick();
        idle();
        shadowOf(pod).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** A stroke across the signature pad. */
    static void draw(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 170, 70, 0));
        idle();
    }

    /** P-02: a proof menu photo row opens the camera; the camera's photo is the slot's file. */
    static void takePhoto(SollavikPodActivity pod, int slot) throws Exception {
        installCamera();
        grant(Manifest.permission.CAMERA);
        pod.findViewById(R.id.buttonSelect).performClick();
        tapRow(string(R.string.alertdialog_item_take_photo_proof, slot));
        writeJpeg(pod.photoPaths[slot - 1]);
        answer(pod, Activity.RESULT_OK, null);
        waitFor(() -> pod.photoTakenTimes[slot - 1] > 0);
    }
}
