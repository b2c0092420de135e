/*
 * Drives the pick-up scanner end to end under Robolectric. Each test starts from a fresh app and
 * the server rule, with the job list started and its permissions granted. It opens the scanner
 * through the task-scan menu, then feeds it labels either as a camera barcode result or as text
 * typed and ended with Enter. It checks the status panel's colour, title and text and the count of
 * scanned records. It reads the server's job and pickup state only after the thread named
 * PICK_UP_PACKAGE_TASK has ended. The controller field carries the open scanner from open to the
 * @After step that tears it down.
 */
package com.sollavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Steps.*;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.Order;
import app.activity.listeners.BarcodeScanHandler;
import app.activity.listeners.ListenerAdapter;
import com.sollavik.app.activity.PickupPackageScannerMLActivity;
import support.FreshAppRule;
import support.StandInServerRule;

/** Package pick-up (M-17 pick-up, K-01): the scanner started from the task-scan menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PickupScannerTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    /**
     * The assertions read server.job and server.state from this rule to see what the scanner's
     * background upload changed.
     */
    @Rule public StandInServerRule server = new StandInServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private SollavikMainActivity list;
    private ActivityController<PickupPackageScannerMLActivity> controller;
    private PickupPackageScannerMLActivity scanner;

    @Before
    public void driver() throws Exception {
        // Granted before the job list starts, so the list and the scanner it launches already have
        // camera, location and notification access.
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        list = startedJobList();
    }

    /** A destroyed scanner skips the camera re-bind its 2 s timer posts (DestroyCheckRunnable). */
    @After
    public void closeScanner() {
        // Lifecycle calls go in their real order, pause then stop then destroy; a test that
        // reopens the scanner must stop and destroy the first controller itself, as the history
        // test does.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Menu "Task scan", "Pick up package", then the phone camera or the external scanner. */
    private void open(int scannerLabel) {
        menu(list.menuButton, R.string.alertdialog_item_task_scan);
        tapMenu(R.string.alertdialog_item_pick_up_package);
        tapMenu(scannerLabel);
        // The scanner is built from the intent the job list started for result, so it carries
        // whatever extras the chosen menu rows put there; setup runs create, start and resume.
        controller = Robolectric.buildActivity(PickupPackageScannerMLActivity.class, nextForResult(list).intent).setup();
        scanner = controller.get();
        idle();
    }

    /** A label read by the camera: ML Kit hands the decoded barcodes to the analyzer's listener. */
    private void cameraReads(String label) {
        // Every proxied call returns the label for getRawValue, zero for int-returning methods and
        // null for anything else, so the wrapped Barcode exposes only the raw value.
        BarcodeSource source = (BarcodeSource) Proxy.newProxyInstance(BarcodeSource.class.getClassLoader(),
                new Class<?>[]{BarcodeSource.class}, (p, m, a) -> m.getName().equals("getRawValue") ? label
                        : m.getReturnType() == int.class ? 0 : null);
        // onSuccess is called directly with a one-barcode list, the same path a successful camera
        // decode takes into the handler.
        new ListenerAdapter(new BarcodeScanHandler(scanner), 1).onSuccess(List.of(new Barcode(source)));
        // Idling lets work posted to the main looper run before the panel is checked.
        idle();
    }

    /** A label typed by an external scanner into the field, ended with Enter. */
    private void scannerTypes(String label) {
        scanner.editText.setText(label);
        // Only the key-up event is sent; the field is expected to act on Enter from that alone.
        scanner.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private void assertPanel(int colour, String title, String status) {
        // The panel background must be a ColorDrawable or this cast throws; the expected colour is
        // resolved from the resource so the ints compare directly.
        assertEquals(ContextCompat.getColor(context, colour), ((ColorDrawable) scanner.statusLayout.getBackground()).getColor());
        assertEquals(title, scanner.textViewStatusTitle.getText().toString());
        assertEquals(status, scanner.textViewStatus.getText().toString());
    }

    private static boolean taskRunning() {
        // Scans every live thread by name, so this stays true while any pick-up task thread is
        // still running, not just the latest one.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("PICK_UP_PACKAGE_TASK") && t.isAlive()) return true;
        }
        return false;
    }

    @Test
    public void cameraLabelsClassified() {
        // j-1003 counts its labels (cfg opt[20] = 1): 2 labels.
        for (Order job : list.jobs) if (job.id.equals("j-1003")) job.config.options[20] = 1;
        open(R.string.alertdialog_item_phone_camera);
        cameraReads("LBL-3003");
        // With two labels expected, the first read shows 1/2 on green, the second 2/2 on yellow,
        // and the third is over the maximum: red, with the label as title and the message
        // formatted with 3 and 2.
        assertPanel(R.color.lime_green, string(R.string.scan_to_pickup_found_in_job_list), "LBL-3003:1/2");
        cameraReads("LBL-3003");
        assertPanel(R.color.yellow, string(R.string.scan_to_pickup_found_in_job_list), "LBL-3003:2/2");
        cameraReads("LBL-3003");
        assertPanel(R.color.pastel_red, "LBL-3003", string(R.string.scan_to_pickup_over_max_scan, 3, 2));
        cameraReads("NOPE-1");
        assertPanel(R.color.pastel_red, string(R.string.scan_to_pickup_scan_next), "NOPE-1");
        // Four reads leave three records: the three reads of the known label, while the unknown
        // label adds none.
        assertEquals(3, scanner.getScannedRecords().size());
        // Polled until the upload thread is gone and the server's count for j-1003 has reached 3,
        // one per known-label read.
        waitFor(() -> !taskRunning() && ((Number) server.job("j-1003").get("scanned_labels")).intValue() == 3);
    }

    @Test
    public void foundLabelPickedUpAndKeptInHistory() throws Exception {
        // A pick-up scanned six days ago is dropped from the history when the scanner opens.
        SharedPreferences history = context.getSharedPreferences("activity.PickupPackageScannerMLActivity", Context.MODE_PRIVATE);
        String key = string(R.string.scan_to_pickup_stored_pickup_list);
        // 6 × 24 × 3600 × 1000 = 518,400,000 ms, so the seeded entry is six days old when the
        // scanner opens.
        long sixDays = 6L * 24 * 3600 * 1000;
        // Written with commit, not apply, so the entry is on disk before the scanner reads its
        // history on open.
        history.edit().putString(key, new JSONArray().put(new JSONObject().put("id", "j-1003")
                .put("timestamp", System.currentTimeMillis() - sixDays)).toString()).commit();
        open(R.string.alertdialog_item_external_scanner);
        // No records on open shows the six-day-old entry was not loaded.
        assertEquals(0, scanner.getScannedRecords().size());
        scannerTypes("LBL-3006");
        assertPanel(R.color.lime_green, string(R.string.scan_to_pickup_found_in_job_list), "LBL-3006:1/1");
        waitFor(() -> !taskRunning() && ((Number) server.job("j-1006").get("scanned_labels")).intValue() == 1);
        Map<?, ?> pickUp = (Map<?, ?>) ((List<?>) server.state().get("pickups")).get(0);
        assertEquals("LBL-3006", pickUp.get("code"));
        // Pausing the scanner is what gets the history written back before it is read below.
        controller.pause();
        JSONArray kept = new JSONArray(history.getString(key, "[]"));
        // Only the new pick-up remains: the old j-1003 entry is gone and j-1006 was added.
        assertEquals(1, kept.length());
        assertEquals("j-1006", kept.getJSONObject(0).getString("id"));

        // Reopened in the same process, the stored scan is not counted onto the job a second time.
        controller.stop().destroy();
        open(R.string.alertdialog_item_external_scanner);
        // Reopening must not add the stored scan again, so j-1006 still counts exactly one scanned
        // label.
        for (Order job : list.jobs) if (job.id.equals("j-1006")) assertEquals(1, job.scannedLabels);
    }

    @Test
    public void unknownLabelRefused() {
        open(R.string.alertdialog_item_external_scanner);
        scannerTypes("NOPE-9");
        assertPanel(R.color.pastel_red, string(R.string.scan_to_pickup_scan_next), "NOPE-9");
        // The checks below read server state, so they wait until the task thread has finished.
        waitFor(() -> !taskRunning());
        // The server answers not_found: nothing is picked up, no record is kept and no dialog follows.
        assertTrue(((List<?>) server.state().get("pickups")).isEmpty());
        assertEquals(0, scanner.getScannedRecords().size());
        // dialog() may return null when no dialog was shown, so both null and a hidden dialog
        // pass.
        assertTrue(dialog() == null || !dialog().isShowing());
    }
}
