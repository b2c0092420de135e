/*
 * Robolectric tests that walk the vehicle check flow: checklist list, checklist, item, signature,
 * review and history screens. The setup stores prefs that make vc-1 mandatory for org-1, grants
 * the camera permissions and installs a camera app. Robolectric keeps no real activity stack, so
 * each screen is built from the intent the previous one started, and its result is handed back by
 * hand with receiveResult. The helpers start, openChecklist, openItem, fill and takePhoto chain
 * those steps. The main test ends by checking the submission the server recorded, the completion
 * flag returned down the screens, and the history screen.
 */
package com.sollavik.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import api.ChecklistItem;
import app.adapter.ViChecklistAdapter;
import app.adapter.ViChecklistItemAdapter;
import app.events.SollavikUtil;
import support.FreshAppRule;
import support.StandInServerRule;

/** The vehicle check screens (V-01 .. V-06) against the stand-in server's checklist vc-1 of org-1. */
@RunWith(RobolectricTestRunner.class)
public class VehicleCheckTest {
    /**
     * Both rules run before linkedDriver, so the prefs written there go into this test's fresh app
     * and the checklist calls reach a reset server.
     */
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Typed as Application so it can be passed directly to SollavikUtil and used to build intents.
     */
    final Application context = RuntimeEnvironment.getApplication();

    /** A registered driver linked to org-1, whose last job-list answer (EP-01) made vc-1 mandatory today. */
    @Before
    public void linkedDriver() {
        // "did" is set to the server's registered driver, and "mandatory_checklists" maps the
        // organisation name to its mandatory checklist ids. commit stores these synchronously,
        // before any screen reads them.
        prefs().edit().putString("did", StandInServerRule.DRIVER)
                .putBoolean("orgs", true).putString("mandatory_checklists", "{\"Harbour Freight\":[\"vc-1\"]}").commit();
        // Granted before any screen starts, for the photo steps.
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION);
        // A camera app, so the photo button starts ACTION_IMAGE_CAPTURE.
        installCamera();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; idle is then called before
        // the screen is returned to the caller.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Assumes the view with this id exists in the dialog and is a TextView; otherwise this throws.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The checklist screen as VIActivity opens it for vc-1, once its items are loaded. */
    VIChecklistActivity openChecklist(Intent intent) {
        // The intent must be one that VIActivity builds for vc-1, such as checklistIntent or the
        // one captured from the list screen.
        VIChecklistActivity checklist = start(VIChecklistActivity.class, intent);
        waitFor(() -> checklist.binding.checklistItemsList.getAdapter() != null);
        // openItem finds rows with findViewHolderForAdapterPosition, which only returns rows that
        // are already laid out, so the loaded list is given a chance to bind first.
        idle();
        return checklist;
    }

    /** Taps item row i; returns the item screen the row starts. */
    static VIChecklistItemActivity openItem(VIChecklistActivity checklist, int i) {
        RecyclerView rows = checklist.binding.checklistItemsList;
        ((ViChecklistItemAdapter.ViChecklistItemViewHolder) rows.findViewHolderForAdapterPosition(i)).binding.rootLayout.performClick();
        // The row click must start the item screen for a result with request code 13. That same
        // intent is used to build the item screen, so the screen gets the row's extras.
        IntentForResult started = shadowOf(checklist).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        return start(VIChecklistItemActivity.class, started.intent);
    }

    /** Opens item i, lets edit fill it in, saves it and hands the result back to the checklist screen. */
    static ChecklistItem fill(VIChecklistActivity checklist, int i, Consumer<VIChecklistItemActivity> edit) {
        // The item must be valid once edit has run: the btnTakePhoto click below is expected to
        // save the item and finish the screen.
        VIChecklistItemActivity item = openItem(checklist, i);
        edit.accept(item);
        item.binding.btnTakePhoto.performClick();
        assertTrue(item.isFinishing());
        // The request intent is passed back with the item's result intent, so the checklist's
        // result handling runs as if the item screen had returned.
        shadowOf(checklist).receiveResult(item.getIntent(), Activity.RESULT_OK, shadowOf(item).getResultIntent());
        // Read after the result is delivered, so the returned item is what the checklist stored,
        // not the item screen's copy.
        return checklist.checklistItems.get(i);
    }

    /** Takes a photo with the camera: the test plays the camera app and writes the file it was given. */
    static void takePhoto(VIChecklistItemActivity item) throws Exception {
        // With a camera installed, the click must start ACTION_IMAGE_CAPTURE for a result.
        item.binding.takePhotoLayout.performClick();
        IntentForResult camera = shadowOf(item).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera: it writes a JPEG to the path the screen chose before starting
        // the capture.
        writeJpeg(item.photoPath);
        // The result carries an empty Intent, so the photo reaches the screen only through the
        // file written at photoPath.
        shadowOf(item).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkFromJobListIsFilledSignedSubmittedAndShownInHistory() throws Exception {
        // Nothing has been submitted yet, so today's mandatory check counts as not done.
        assertFalse(SollavikUtil.isMandatoryVclsCompletedToday(context, false, false));

        // V-01: started as the job list starts it; the organisation's checklists are listed and one is opened.
        VIActivity list = start(VIActivity.class, new Intent(context, VIActivity.class));
        // viAdapter is set only after the checklists load, so its presence marks the list as
        // ready.
        waitFor(() -> list.viAdapter != null);
        // The driver's two organisations, each with a checklist: the filter narrows the list to the one picked.
        assertEquals(3, list.binding.appCompatSpinner.getCount());
        assertEquals(context.getString(R.string.all_organizations), list.binding.appCompatSpinner.getSelectedItem());
        // With all organisations selected, the list shows one checklist from each organisation.
        assertEquals(2, list.viAdapter.getItemCount());
        // Index 1 is the first organisation; the filter leaves only its checklist, vc-1.
        list.binding.appCompatSpinner.setSelection(1);
        idle();
        assertEquals("Harbour Freight", list.binding.appCompatSpinner.getSelectedItem());
        assertEquals(1, list.viAdapter.getItemCount());
        ((ViChecklistAdapter.ViChecklistViewHolder) list.binding.recyclerView.findViewHolderForAdapterPosition(0)).binding.beginCheckButton.performClick();
        // The begin button must start the checklist screen for a result with request code 10,
        // carrying the checklist id.
        IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(10, opened.requestCode);
        assertEquals("vc-1", opened.intent.getStringExtra("vi_checklist_id"));

        // V-02: the items without the section, with progress.
        VIChecklistActivity checklist = openChecklist(opened.intent);
        // vc-1 has four items, and none of them is done yet.
        assertEquals(4, checklist.checklistItems.size());
        assertTrue(checklist.binding.checklistProgressText.getText().toString().endsWith("(0 of 4)"));

        // V-03: one item of each field type.
        assertEquals("48210", fill(checklist, 0, item -> item.binding.etChecklistItemValue.setText("48210")).value);
        // Marking urgent attention requires a photo and a note before the item saves, so all three
        // are given. takePhoto throws checked exceptions, which a Consumer cannot, so they are
        // rethrown as AssertionError.
        ChecklistItem tyres = fill(checklist, 1, item -> {
            item.binding.llUrgentAttention.performClick();
            try {
                takePhoto(item);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            item.binding.etChecklistItemNotes.setText("Front left worn");
        });
        // The status after urgent attention is 2, with the single photo taken.
        assertEquals(2, tyres.status);
        assertEquals(1, tyres.viPhotoPaths.size());
        ChecklistItem fuel = fill(checklist, 2, item -> {
            // The second option of the radio group, whose value is "Half".
            RadioButton half = (RadioButton) item.binding.rgOptions.getChildAt(1);
            half.performClick();
        });
        assertEquals("Half", fuel.value);
        // The fourth item takes free text; after it, all four items count as done.
        assertEquals("Scratch on rear door", fill(checklist, 3, item -> item.binding.etChecklistItemValue.setText("Scratch on rear door")).value);
        assertTrue(checklist.binding.checklistProgressText.getText().toString().endsWith("(4 of 4)"));

        // V-04: the inspector signs and gives a name.
        checklist.binding.viewSignatureBackdrop.performClick();
        // Tapping the signature area must start the signature screen with request code 12.
        IntentForResult signing = shadowOf(checklist).getNextStartedActivityForResult();
        assertEquals(12, signing.requestCode);
        VISignatureActivity signature = start(VISignatureActivity.class, signing.intent);
        // A stroke is drawn on the pad; without one, saving is refused (see
        // signatureIsNotSavedUnsigned).
        stroke(signature.binding.signaturePad);
        signature.binding.signatureNameEdit.setText("Alex Morgan");
        signature.binding.saveButton.performClick();
        assertTrue(signature.isFinishing());
        shadowOf(checklist).receiveResult(signing.intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        // Submit is enabled only once every required item is filled and a signature is present.
        assertTrue(checklist.hasSignature());
        assertTrue(checklist.binding.submitButton.isEnabled());

        // V-05: reviewed and submitted; the day's check is recorded, which lifts the job list's blocker.
        checklist.binding.submitButton.performClick();
        // Submit must open the review screen with request code 11; nothing is sent until the
        // review screen's own submit.
        IntentForResult reviewing = shadowOf(checklist).getNextStartedActivityForResult();
        assertEquals(11, reviewing.requestCode);
        VIReviewActivity review = start(VIReviewActivity.class, reviewing.intent);
        // The review lists all four items.
        assertEquals(4, review.binding.reviewItemsList.getAdapter().getItemCount());
        review.binding.submitButton.performClick();
        // The upload runs asynchronously, so the test waits until the server has recorded a
        // submission and the success dialog with its dismiss button is showing.
        waitFor(() -> !((List<Object>) server.state().get("submissions")).isEmpty() && dialog().findViewById(R.id.buttonViDismiss) != null);
        // The server stores the form fields as strings. Three items passed and one failed: item 1,
        // the one marked for urgent attention, whose note and photo appear in the items list.
        Map<String, Object> submission = (Map<String, Object>) ((List<Object>) server.state().get("submissions")).get(0);
        assertEquals("Alex Morgan", submission.get("signature_name"));
        assertEquals("3", submission.get("passed_item_count"));
        assertEquals("1", submission.get("failed_item_count"));
        List<Object> items = (List<Object>) submission.get("items");
        assertEquals("Front left worn", ((Map<String, Object>) items.get(1)).get("notes"));
        assertFalse(((String) ((Map<String, Object>) items.get(1)).get("photo_1_url")).isEmpty());
        assertEquals("Half", ((Map<String, Object>) items.get(2)).get("value"));
        // Both the photo and the signature were uploaded and given URLs by the server.
        assertFalse(((String) submission.get("signature_url")).isEmpty());
        // The submission itself records today's check; the result chain below is not needed for
        // this.
        assertTrue(SollavikUtil.isMandatoryVclsCompletedToday(context, false, false));

        // The success popup's button hands "completed" back down the screens to the job list.
        dialog().findViewById(R.id.buttonViDismiss).performClick();
        // Each finishing screen's result is delivered by hand to the screen below it: review to
        // checklist, then checklist to list. Each step must finish the receiving screen, and the
        // list's result ends with is_vi_completed set to true.
        assertTrue(review.isFinishing());
        shadowOf(checklist).receiveResult(reviewing.intent, Activity.RESULT_OK, shadowOf(review).getResultIntent());
        assertTrue(checklist.isFinishing());
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(checklist).getResultIntent());
        assertTrue(list.isFinishing());
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("is_vi_completed", false));

        // V-06: the history lists the submission.
        list.binding.textView4.performClick();
        // The history screen is started without a result, so it is taken with
        // getNextStartedActivity.
        VIHistoryActivity history = start(VIHistoryActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> history.binding.itemsList.getAdapter() != null);
        // The single entry is named after the checklist and counts its four items.
        assertEquals(1, history.historyItems.size());
        assertEquals("Daily van check", history.historyItems.get(0).action);
        assertEquals(4, history.historyItems.get(0).itemCount);
        // The time the check was started, as the history shows it.
        app.adapter.ViHistoryAdapter.ViHistoryViewHolder row = (app.adapter.ViHistoryAdapter.ViHistoryViewHolder)
                history.binding.itemsList.findViewHolderForAdapterPosition(0);
        // The expected text uses the default locale and the checklist's startedAt, so the check
        // follows the test machine's locale rather than a fixed string.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yy, h:mma", java.util.Locale.getDefault()).format(new java.util.Date(checklist.startedAt)),
                row.binding.valueView.getText().toString());
    }

    /** The checklist screen as VIActivity.openChecklist starts it for vc-1. */
    Intent checklistIntent() {
        // mandatory_start marks the check as the day's mandatory one, as it is when started from
        // the job list.
        return new Intent(context, VIChecklistActivity.class).putExtra("organisation_id", "org-1")
                .putExtra("organisation_name", "Harbour Freight").putExtra("vi_checklist_id", "vc-1")
                .putExtra("vi_checklist_name", "Daily van check").putExtra("mandatory_start", true);
    }

    @Test
    public void submitWithoutMandatoryItemsIsRefused() throws Exception {
        // Only item 3 is filled, so the unfilled required items keep submit disabled and the
        // please-complete hint visible.
        VIChecklistActivity checklist = openChecklist(checklistIntent());
        fill(checklist, 3, item -> item.binding.etChecklistItemValue.setText("None"));
        assertFalse(checklist.binding.submitButton.isEnabled());
        assertEquals(View.VISIBLE, checklist.binding.pleaseCompleteText.getVisibility());

        // performClick calls the listener even on a disabled view, so this checks that the click
        // handler itself refuses and explains why.
        checklist.binding.submitButton.performClick();
        assertEquals(context.getString(R.string.please_complete_all_required_checklist_items_before_submitting),
                text(dialog(), android.R.id.message));
        // The refusal must not open the review screen.
        assertNull(shadowOf(checklist).getNextStartedActivityForResult());
    }

    @Test
    public void failedItemIsSavedOnlyWithPhotoAndNote() throws Exception {
        VIChecklistActivity checklist = openChecklist(checklistIntent());
        VIChecklistItemActivity tyres = openItem(checklist, 1);
        // With urgent attention marked, saving asks for a photo first and then a note, one dialog
        // at a time.
        tyres.binding.llUrgentAttention.performClick();

        tyres.binding.btnTakePhoto.performClick();
        assertEquals(tyres.getString(R.string.alertdialog_title_photo_required), text(dialog(), R.id.tvViDismissTitle));
        takePhoto(tyres);
        tyres.binding.btnTakePhoto.performClick();
        assertEquals(tyres.getString(R.string.alertdialog_title_note_required), text(dialog(), R.id.tvViDismissTitle));
        // While the note is missing, the item screen stays open.
        assertFalse(tyres.isFinishing());

        tyres.binding.etChecklistItemNotes.setText("Front left worn");
        tyres.binding.btnTakePhoto.performClick();
        assertTrue(tyres.isFinishing());
    }

    @Test
    public void signatureIsNotSavedUnsigned() {
        // Uses start instead of openChecklist: signing does not depend on the items being loaded.
        VIChecklistActivity checklist = start(VIChecklistActivity.class, checklistIntent());
        checklist.binding.viewSignatureBackdrop.performClick();
        VISignatureActivity signature = start(VISignatureActivity.class, shadowOf(checklist).getNextStartedActivityForResult().intent);
        signature.binding.signatureNameEdit.setText("Alex Morgan");
        // A name is given, but the pad is left blank.
        signature.binding.saveButton.performClick();
        assertEquals(context.getString(R.string.alertdialog_message_signature_required), text(dialog(), android.R.id.message));
        assertFalse(signature.isFinishing());
        // A refused save must not leave a signature file at the path the screen chose.
        assertFalse(new File(signature.signaturePath).exists());
    }
}
