/*
 * Exercises SollavikJobActivity, the per-item screen, with the extras SollavikPodActivity passes:
 * two LineItems, type "d", a DeliveryConfig, read_only and mode. start builds and resumes the
 * screen through an ActivityController kept in a field, so a test can recreate it. The helpers act
 * as a user would, by tapping rows, picking menu entries and answering dialogs, and they read rows
 * back through fresh adapter views. Each test ends in back, which presses Back and checks the
 * result the POD screen reads: RESULT_OK with the items and a "mod" flag. The tests expect mod
 * true after quantity, rejection or serial edits, and false after search, photos, checks or
 * read-only viewing.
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
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import api.DeliveryConfig;
import api.LineItem;
import support.FreshAppRule;

/**
 * The items screen (I-01..I-04) started with the extras the POD screen passes; each test ends with
 * the items and "mod" the POD screen reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class SollavikJobActivityTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    /**
     * Kept so that recreatedWhileTheCameraIsOpen can recreate the same activity; after that,
     * activity is reassigned to the new instance.
     */
    private ActivityController<SollavikJobActivity> controller;
    private SollavikJobActivity activity;
    /**
     * Made fresh for each test; tests set its fields before calling start, because it travels in
     * the start intent.
     */
    private DeliveryConfig cfg;

    @Before
    public void grantCamera() {
        // The camera permission is granted for every test, because the photo and scan paths start
        // the camera.
        grant(Manifest.permission.CAMERA);
        cfg = new DeliveryConfig();
    }

    private SollavikJobActivity start(boolean readOnly, int mode) {
        ArrayList<LineItem> items = new ArrayList<>();
        // Two items: i-1 with 3 units and i-2 with 1. Tests address them as row 0 and row 1, in
        // this order.
        items.add(new LineItem("i-1", "SKU-100", "Blue crate", 3));
        items.add(new LineItem("i-2", "SKU-200", "Red box", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SollavikJobActivity.class)
                .putExtra("items", items).putExtra("type", "d").putExtra("cfg", cfg)
                .putExtra("read_only", readOnly).putExtra("mode", mode);
        // setup() brings the screen to resumed, so its list is filled when start returns.
        controller = Robolectric.buildActivity(SollavikJobActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    // ---- helpers: what a user does on the screen

    private ListView list() {
        return activity.findViewById(R.id.listViewJobItems);
    }

    private String row(int position) {
        // Builds a new row view from the adapter instead of reading the one on screen, so the text
        // follows the adapter's current data without waiting for layout.
        View v = list().getAdapter().getView(position, null, list());
        // The details text holds the SKU, the name and a quantity shown as actual/total, e.g. 3/3
        // before any reject and 1/3 after rejecting 2 of 3.
        return ((TextView) v.findViewById(R.id.tvJobItemDetails)).getText().toString();
    }

    private void tapRow(int position) {
        // idle lets the row's menu dialog appear before the test picks from it.
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        idle();
    }

    /** Back, and the result as SollavikPodActivity reads it. */
    private ArrayList<LineItem> back(boolean mod) {
        // Back must finish the screen with RESULT_OK and both extras; otherwise the asserts in
        // this helper fail the test.
        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertTrue(data.hasExtra("items") && data.hasExtra("mod"));
        // The default is the opposite of mod, so a missing extra cannot pass as the expected
        // value.
        assertEquals(mod, data.getBooleanExtra("mod", !mod));
        // Returns the items so tests can check the edits the POD screen would take over.
        return data.getParcelableArrayListExtra("items");
    }

    private void waitForRows(int count) {
        // The row count is polled because filtering updates the adapter after the text changes,
        // not at once.
        waitFor(() -> list().getAdapter().getCount() == count);
    }

    // ---- I-01

    @Test
    public void listSearchAndScanToSearch() throws Exception {
        start(false, 1);
        // The review-mode notice is hidden when the screen is not read-only.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewReviewMode).getVisibility());
        assertEquals(2, list().getAdapter().getCount());
        // The row text serves as the assertion message, so a failure shows what the row held.
        assertTrue(row(0), row(0).contains("SKU-100") && row(0).contains("Blue crate") && row(0).contains("3/3"));

        ((EditText) activity.findViewById(R.id.editTextSearchJobItems)).setText("red");
        waitForRows(1);
        assertTrue(row(0).contains("SKU-200"));
        // Clearing the search brings back both rows.
        activity.findViewById(R.id.buttonClearSearchJobItems).performClick();
        waitForRows(2);

        activity.findViewById(R.id.buttonScanToSearch).performClick();
        // The spaces around the scanned code are trimmed before it fills the search field.
        scan(activity, " SKU-100 ");
        assertEquals("SKU-100", ((EditText) activity.findViewById(R.id.editTextSearchJobItems)).getText().toString());
        waitForRows(1);
        assertTrue(row(0).contains("Blue crate"));

        // Search and scan change no item, so mod is false.
        ArrayList<LineItem> items = back(false);
        assertEquals(2, items.size());
    }

    // ---- I-02

    @Test
    public void itemPhotoTakenAndRemoved() throws Exception {
        start(false, 1);
        tapRow(0);
        // tapMenu picks the entry by its string resource from the row's menu.
        tapMenu(R.string.alertdialog_item_take_item_photo_proof);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is started with request code 0 and ACTION_IMAGE_CAPTURE.
        assertEquals(0, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera writes its photo to the file the screen asked for.
        File photo = new File(activity.getFilesDir(), "sollavik/item_i-1.jpg");
        // The test writes the JPEG itself, at sollavik/item_i-1.jpg under the files dir, which is
        // the file the screen asked the camera to fill.
        writeJpeg(photo.getPath());
        // The result intent is empty, so the screen must find the photo by its file path.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(photo.exists());
        // After the result, the row shows the photo-taken text.
        assertTrue(row(0), row(0).contains(activity.getString(R.string.text_photo_proof_taken)));

        tapRow(0);
        tapMenu(R.string.alertdialog_item_remove_item_photo_proof);
        // Removal asks first; confirming deletes the file and clears the row's photo text.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        assertFalse(row(0).contains(activity.getString(R.string.text_photo_proof_taken)));
        // Taking and removing a photo do not set mod.
        back(false);
    }

    /** Recreated while the camera is open (a rotation, or the process reclaimed): the edits stay and the photo is saved. */
    @Test
    public void recreatedWhileTheCameraIsOpen() throws Exception {
        cfg.options[12] = 1;
        cfg.photoSize = 20;   // smaller than the camera's photo: saving scales it down
        start(false, 1);
        tapRow(0);
        tapMenu(R.string.alertdialog_item_change_item_quantity);
        // enter types into the quantity dialog and confirms it; the new quantity 2 must survive
        // the recreate below.
        enter("2");
        tapRow(0);
        tapMenu(R.string.alertdialog_item_take_item_photo_proof);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getFilesDir(), "sollavik/item_i-1.jpg");
        writeJpeg(photo.getPath());
        // The size before saving, compared later to show that the screen scaled the photo down to
        // cfg.photoSize.
        long taken = Files.size(photo.toPath());

        // Recreates the screen while the camera request is open; the new instance must keep the
        // edited quantity and still know which item the photo belongs to.
        activity = controller.recreate().get();
        // The result goes straight to the new instance with the old request code.
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        idle();
        // A smaller file shows that the new instance handled the result and rewrote the photo.
        assertTrue(Files.size(photo.toPath()) < taken);
        // The quantity changed before the recreate comes back, and it sets mod.
        assertEquals(2, back(true).get(0).actualQty);
    }

    @Test
    public void rejectWithReasonRestoreAndChangeQuantity() {
        // One item reason and one job reason; the reject dialog lists only the item reasons plus
        // Cancel.
        cfg.itemReasons = new String[]{"Broken seal"};
        cfg.reasons = new String[]{"Customer absent"};
        cfg.options[12] = 1;
        start(false, 1);

        tapRow(0);
        tapMenu(R.string.alertdialog_item_reject_item);
        enter("5");   // more than the 3 there are
        // A reject above the actual quantity is refused with its own dialog and leaves rejected at
        // 0.
        assertEquals(activity.getString(R.string.alertdialog_title_reject_qty_more_than_actual_qty), title(dialog()));
        assertEquals(0, activity.jobItems.get(0).rejected);

        tapRow(0);
        tapMenu(R.string.alertdialog_item_reject_item);
        enter("2");
        AlertDialog reasons = (AlertDialog) dialog();
        assertEquals(2, reasons.getListView().getCount());   // the job's item reasons + Cancel
        // Picking the first reason rejects 2 and records "Broken seal"; the row then shows 1/3,
        // the 3 less the 2 rejected.
        choose(reasons, 0);
        assertEquals(2, activity.jobItems.get(0).rejected);
        assertEquals("Broken seal", activity.jobItems.get(0).reason);
        assertTrue(row(0), row(0).contains("1/3"));

        tapRow(0);
        tapMenu(R.string.alertdialog_item_change_item_quantity);
        enter("1");   // below the 2 rejected: refused
        assertEquals(activity.getString(R.string.alertdialog_title_actual_qty_less_than_reject), title(dialog()));
        // The refused change leaves the actual quantity at 3.
        assertEquals(3, activity.jobItems.get(0).actualQty);

        tapRow(0);
        tapMenu(R.string.alertdialog_item_restore_item);
        // Restoring clears both the rejected count and the reason, which becomes the empty string.
        assertEquals(0, activity.jobItems.get(0).rejected);
        assertEquals("", activity.jobItems.get(0).reason);

        tapRow(0);
        tapMenu(R.string.alertdialog_item_change_item_quantity);
        // With nothing rejected, the quantity 2 is accepted.
        enter("2");

        // mod is true because the quantity changed, even though the rejection was undone.
        ArrayList<LineItem> items = back(true);
        assertEquals(2, items.get(0).actualQty);
        assertEquals(0, items.get(0).rejected);
    }

    @Test
    public void qrSerialsPerUnit() {
        start(false, 1);
        tapRow(0);
        tapMenu(R.string.alertdialog_item_manage_qr_barcodes);
        choose(dialog(), 0);                       // "Capture QR/barcode #1"
        // Each scanned code is added to the item, and the follow-up dialog's positive button scans
        // the next one.
        scan(activity, "SN-A");
        press(DialogInterface.BUTTON_POSITIVE);   // Scan next
        scan(activity, "SN-B");
        // After two scans, item i-1 holds two serials.
        assertEquals(2, activity.jobItems.get(0).serialNumbers.size());

        tapRow(0);
        tapMenu(R.string.alertdialog_item_manage_qr_barcodes);
        AlertDialog chooser = (AlertDialog) dialog();
        // With two codes, the chooser lists one remove entry per code, one capture entry for the
        // next number and Cancel: 2 + 1 + 1 = 4.
        assertEquals(4, chooser.getListView().getCount());   // remove #1, remove #2, capture #3, cancel
        choose(chooser, 0);
        // Confirming removes #1, which leaves SN-B as the only serial.
        press(DialogInterface.BUTTON_POSITIVE);

        ArrayList<LineItem> items = back(true);
        assertEquals(1, items.get(0).serialNumbers.size());
        assertEquals("SN-B", items.get(0).serialNumbers.get(0));
    }

    // ---- I-03

    @Test
    public void scanToCheckRefusesWrongItem() {
        start(false, 1);
        // Opens the screen's main menu, picks Scan to check, then chooses the phone camera.
        menu(activity.findViewById(R.id.imageButtonMenu), R.string.alertdialog_item_scan_to_check);
        tapMenu(R.string.alertdialog_item_phone_camera);

        scan(activity, "SKU-999");
        // A code that matches no item's SKU shows the wrong-item title, vibrates, plays the error
        // sound and checks nothing.
        assertEquals(activity.getString(R.string.alertdialog_title_wrong_item), title(activity.scanDialog));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.error));
        assertFalse(activity.jobItems.get(0).checked || activity.jobItems.get(1).checked);

        press(activity.scanDialog, DialogInterface.BUTTON_POSITIVE);   // Scan next
        // A matching SKU marks that item as checked.
        scan(activity, "SKU-100");
        assertEquals(activity.getString(R.string.alertdialog_title_correct_item), title(activity.scanDialog));
        assertTrue(activity.jobItems.get(0).checked);

        // External scanner: it types the code and Enter into the sheet's field.
        menu(activity.findViewById(R.id.imageButtonMenu), R.string.alertdialog_item_scan_to_check);
        tapMenu(R.string.alertdialog_item_external_scanner);
        Dialog sheet = dialog();
        // The sheet has its own field, submit button and result title, and it applies the same
        // matching as camera scans.
        EditText field = sheet.findViewById(R.id.edit_text_scan);
        field.setText("SKU-999");
        sheet.findViewById(R.id.button_submit).performClick();
        assertEquals(activity.getString(R.string.alertdialog_title_wrong_item),
                ((TextView) sheet.findViewById(R.id.tv_scan_result_title)).getText().toString());
        assertFalse(activity.jobItems.get(1).checked);
        field.setText("SKU-200");
        // Enter submits like the button does; with SKU-200 both items are checked, so the
        // all-checked title shows.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(activity.getString(R.string.alertdialog_title_correct_item_all_checked),
                ((TextView) sheet.findViewById(R.id.tv_scan_result_title)).getText().toString());
        // The field is cleared after this submit, so the next typed code starts from empty.
        assertEquals("", field.getText().toString());

        // Checking items does not set mod.
        ArrayList<LineItem> items = back(false);
        assertTrue(items.get(0).checked && items.get(1).checked);
    }

    // ---- read-only mode and the push dialogs

    @Test
    public void readOnlyShowsOnlyTheExplanation() {
        // read_only true with mode 8, the way the review screen opens it.
        start(true, 8);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewReviewMode).getVisibility());
        tapRow(0);
        Dialog d = dialog();
        assertEquals(activity.getString(R.string.alertdialog_title_review_mode), title(d));
        // The dialog has no menu options list, only the explanation.
        assertNull(d.findViewById(R.id.rvMenuOptions));
        press(d, DialogInterface.BUTTON_POSITIVE);

        // Tapping the notice shows the same explanation again.
        activity.findViewById(R.id.textViewReviewMode).performClick();
        idle();
        assertEquals(activity.getString(R.string.alertdialog_title_review_mode), title(dialog()));
        ArrayList<LineItem> items = back(false);
        // Nothing could be changed, so the items come back unrejected and mod is false.
        assertEquals(0, items.get(0).rejected);
    }

    @Test
    public void pushDialogsOpenTheReviewScreen() {
        start(false, 1);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        // A push with act 8 shows openJobsDialog, and confirming it opens the review screen in
        // mode 32.
        lbm.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":8}"));
        idle();
        assertEquals(activity.getString(R.string.notification_content_title_open_jobs), title(activity.openJobsDialog));
        press(activity.openJobsDialog, DialogInterface.BUTTON_POSITIVE);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(SollavikReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(32, review.getIntExtra("mode", 0));

        // A push with act 1 shows incomingJobsDialog, which leads to mode 8.
        lbm.sendBroadcast(new Intent("com.sollavik.app.action.PUSH").putExtra("msg", "{\"act\":1}"));
        idle();
        assertEquals(activity.getString(R.string.notification_content_title_incoming_jobs), title(activity.incomingJobsDialog));
        press(activity.incomingJobsDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(8, shadowOf(activity).getNextStartedActivity().getIntExtra("mode", 0));
    }
}
