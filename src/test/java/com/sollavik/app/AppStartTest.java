/*
 * Walks a new install from registration to a started job list. Robolectric builds the main
 * activity and the test clicks its buttons in turn. The device is checked in and handed four jobs
 * through the API class, and after Start the test waits until all four are shown. The decor view
 * is then drawn into a bitmap and saved as a PNG. The texts of the screen and of any dialog still
 * showing are printed.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.texts;
import static support.Steps.waitFor;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import api.SollavikApi;
import support.FreshAppRule;
import support.StandInServerRule;

/**
 * The README's start command: the app starts against the stand-in server, a new driver registers (M-01) and starts
 * (M-02), and the job list is saved as target/app-start.png, its texts printed. Nothing more is driven.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * Both rules are applied around the test; the server rule's DRIVER constant is used below as
     * the sender of the jobs.
     */
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerStartAndShowTheJobList() throws Exception {
        // Granted before the activity exists, so it starts with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume before the first click.
        SollavikMainActivity activity = Robolectric.buildActivity(SollavikMainActivity.class).setup().get();

        // M-01: "Register", then "I am a driver"; the guided tour the app then offers is closed.
        activity.registerButton.performClick();
        activity.driverIntentButton.performClick();
        // Registration finishes asynchronously, so the device id is read only once waitFor sees it
        // stored.
        waitFor(() -> activity.sessionPrefs.hasSollavikId());
        String did = activity.sessionPrefs.getSollavikId();
        // alertDialog is expected to be the tour popup at this point; its close icon dismisses it.
        activity.alertDialog.findViewById(R.id.ivCloseDemoPopup).performClick();

        // Meanwhile, on the dashboard side: the new device joins Harbour Freight (check-in code) and Alex hands it
        // his run (a transfer the stand-in server lets the receiver accept).
        SollavikApi.postContent("https://api.service.example/v3/check_in.json", did, "", "{\"code\":\"HARBOUR-1\"}");
        // Sends four job ids from DRIVER to the new device, addressed by its display name. The tid
        // in the reply names the transfer, and answering true as the receiver makes the server
        // report it accepted.
        String tid = new org.json.JSONObject(SollavikApi.transferJobs(StandInServerRule.DRIVER, "",
                new ArrayList<>(List.of("j-1001", "j-1002", "j-1003", "j-1004")), "Driver " + did, "")).getString("tid");
        assertEquals("accepted", server.answerTransfer(tid, true));

        // M-02: "Start".
        activity.startStopButton.performClick();
        // Both conditions are needed: the list must hold the four transferred jobs and must also
        // be visible.
        waitFor(() -> activity.jobs.size() == 4 && activity.jobListView.getVisibility() == View.VISIBLE);
        // Running the main looper's queued tasks settles pending UI work before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view, so the view must already be laid out; a zero width or height
        // makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== SollavikMainActivity (" + png.getPath() + ")");
        for (String text : texts(root)) System.out.println("  " + text);
        // Only dialogs still showing are printed; ones shown earlier and already closed are
        // skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog on top");
                for (String text : texts(dialog.getWindow().getDecorView())) System.out.println("  " + text);
            }
        }

        // A non-empty file shows the compress call wrote image data.
        assertTrue(png.length() > 0);
        assertTrue(activity.started);
        assertFalse(activity.jobAdapter.displayedJobs.isEmpty());
    }
}
