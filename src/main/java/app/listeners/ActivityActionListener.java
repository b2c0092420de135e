/*
 * Routes a view click to one of six screen actions, chosen by an integer mode fixed at
 * construction, and casts the stored target to the activity type that mode expects. Mode 0 shows a
 * review-mode notice and mode 1 asks the POD screen to confirm exit. Mode 2 validates a drawn
 * signature and name, saves or deletes the signature image, and returns the values as the activity
 * result. Mode 3 runs the mass-POD required-field checks before offering note selection or
 * confirming submit. Mode 4 starts a gallery pick for a checklist photo after a permission check,
 * and any other mode finishes the history screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import base.ActivityBase;
import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikSignatureActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VIHistoryActivity;
import androidx.core.content.ContextCompat;
import app.activity.listeners.NoteSelectionListener;
import api.ChecklistItem;
import api.DeliveryStop;
import api.Order;
import androidx.core.app.ActivityCompat;
import kotlin.text.StringsKt;
import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Delegate for OnClickListener.
 */
public final class ActivityActionListener implements View.OnClickListener {
    /* View mode. */
    public final int mode;

    /* Target reference */
    public final Object target;

    /**
     * The type of o must match o_mode: 0 SollavikJobActivity, 1 SollavikPodActivity, 2
     * SollavikSignatureActivity, 3 MassPodActivity, 4 VIChecklistItemActivity, and any other value
     * VIHistoryActivity. A mismatch throws ClassCastException on click.
     */
    public ActivityActionListener(ActivityBase o, int o_mode) {
        // Both fields are final, so one listener instance always performs the same action on the
        // same activity; a different action needs a new listener.
        mode = o_mode;
        target = o;
    }

    /**
     * Click callback
     *
     * @param view The button
     */
    @Override
    public final void onClick(View view) {
        // The mode is not range-checked, so any value other than 0 to 4 falls to the default
        // branch and is cast to the history activity.
        switch (mode) {
        case 0:
            SollavikJobActivity ctx = (SollavikJobActivity) target;

            // Built with create() rather than show(), so the window background, title, message and
            // button can all be set before the dialog appears.
            AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();

            Window window = alertDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

            alertDialog.setTitle(R.string.alertdialog_title_review_mode);
            alertDialog.setMessage(ctx.resources.getString(R.string.alertdialog_message_review_mode));
            // The dialog has a single OK button, and its listener is given the job activity.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.resources.getString(R.string.button_text_ok), new NoOpJobDialogListener(ctx));

            alertDialog.show();
            break;
        case 1:
            SollavikPodActivity activity = (SollavikPodActivity) target;
            // Exit confirmation is handled entirely by the POD activity.
            activity.confirmExit();
            break;
        case 2:
            SollavikSignatureActivity ctx2 = (SollavikSignatureActivity) target;

            /* Validate argument data. */
            AlertDialog alertDialog2;
            // The trimmed name is stored back on the activity before validation, so both checks
            // and the returned extra see the same value; a name of only spaces counts as empty.
            ctx2.name = ctx2.nameEditText.getText().toString().trim();

            // A signedTime of 0 means nothing was drawn. When a signature is required, the click
            // shows a dialog and returns before any file is written or any result is set, so the
            // screen stays open.
            if (ctx2.signatureRequired && ctx2.signedTime == 0) {
                alertDialog2 = new AlertDialog.Builder(ctx2).create();
                alertDialog2.setTitle(R.string.alertdialog_title_signature_required);
                alertDialog2.setMessage(ctx2.resources.getString(R.string.alertdialog_message_signature_required));
                alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, ctx2.resources.getString(R.string.button_text_ok), new SignatureDialogClickListener(ctx2));
                alertDialog2.show();
                return;
            }

            // Runs only after the signature check passes, so at most one error dialog appears per
            // click, with the signature error reported first.
            if (ctx2.nameRequired && ctx2.name.isEmpty()) {
                alertDialog2 = new AlertDialog.Builder(ctx2).create();
                alertDialog2.setTitle(R.string.alertdialog_title_name_required);
                alertDialog2.setMessage(ctx2.resources.getString(R.string.alertdialog_message_name_required));
                alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, ctx2.resources.getString(R.string.button_text_ok), new SignatureDialogClickListener2(ctx2));
                alertDialog2.show();
                return;
            }

            /* Do action */
            try {
                // A positive signedTime marks a drawn signature, and only then is the pad captured
                // to the file at path. Otherwise the file at that path is deleted, so no earlier
                // image remains there.
                if (ctx2.signedTime > 0) {
                    // The drawing cache is enabled and the white background is set before
                    // getDrawingCache is read, so the captured pixels include that background.
                    ctx2.signaturePad.setDrawingCacheEnabled(true);
                    ctx2.signaturePad.setBackgroundColor(ContextCompat.getColor(ctx2.getApplicationContext(), R.color.white));

                    // The pad image is passed to the util together with the activity's last
                    // recorded orientation, and the bitmap it returns is the one that gets saved.
                    Bitmap bitmap = SollavikUtil.applyExifOrientation(Bitmap.createBitmap(ctx2.signaturePad.getDrawingCache()), ctx2.lastOrientation);
                    File file = new File(ctx2.path);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    // Quality 90 on the 0 to 100 JPEG scale. If compress or the stream throws, the
                    // catch logs and breaks, so neither setResult nor finish runs and the user
                    // stays on the screen.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.close();
                } else {
                    File file2 = new File(ctx2.path);

                    // A failed delete, which includes the case where no file exists, is only
                    // logged and does not stop the result from being returned.
                    if (!file2.delete()) {
                        Log.v("com.sollavik.app", "Unable to delete file: " + file2.getAbsolutePath());
                    }
                }

                // This branch only ever sets the flag to true. With neither a signature nor a
                // name, the value already on the activity is sent unchanged.
                if (ctx2.signedTime > 0 || !ctx2.name.isEmpty()) {
                    ctx2.gestureActive = true;
                }

                Intent intent = ctx2.getIntent();
                // mod carries gestureActive, signed carries the raw signedTime (0 when unsigned),
                // and name carries the trimmed name, which may be empty when no name is required.
                intent.putExtra("mod", ctx2.gestureActive);
                intent.putExtra("signed", ctx2.signedTime);
                intent.putExtra("name", ctx2.name);

                // The extras are put on the launching intent and returned as the result.
                ctx2.setResult(Activity.RESULT_OK, intent);
                // finish runs only after setResult, so the caller receives RESULT_OK together with
                // these extras.
                ctx2.finish();
                break;
            } catch (Exception e) {
                Log.v("", e.getMessage());
                break;
            }
        case 3:
            // The selection must be non-empty. Validation reads the config flags sig, photo, pod
            // and pn from the first selected job only, and applies them to the whole batch.
            MassPodActivity ctx3 = (MassPodActivity) target;
            // Every file check below builds its path from this directory string.
            String albumDir = SollavikUtil.getSollavikDir(ctx3.getApplicationContext()).getAbsolutePath();
            ArrayList<Order> arrayList = ctx3.selectedJobs;
            Order job = arrayList.get(0);
            // hasNote doubles as the overall pass flag. Each failing check sets it false and
            // leaves the labelled block, and only a true value lets the flow reach note selection
            // or submit.
            boolean hasNote;

            /* Validate required data */
            validation:
            {
                // With sig set to 1, signatures must exist for all selected jobs. A miss shows the
                // signature dialog and ends validation, so no later check runs.
                if (job.config.sig == 1 && !ctx3.hasAllSignatures()) {
                    AlertDialog alertDialog3 = new AlertDialog.Builder(ctx3).create();
                    Window window2 = alertDialog3.getWindow();
                    window2.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                    alertDialog3.setTitle(R.string.alertdialog_title_signature_required);
                    alertDialog3.setMessage(ctx3.getResources().getString(R.string.alertdialog_message_signature_required));
                    // Each check's OK button uses a static listener from a different class, so the
                    // behavior on dismissal can differ per check.
                    alertDialog3.setButton(DialogInterface.BUTTON_POSITIVE, ctx3.getResources().getString(R.string.button_text_ok), IndexedDialogClickListener.massPodAction);

                    alertDialog3.show();
                    hasNote = false;
                    break validation;
                }

                // With photo set to 1, a POD-prefix photo for the first job satisfies the whole
                // batch. Only when no such photo is found is each job checked for a photo of its
                // own.
                if (job.config.photo == 1) {
                    boolean hasPhoto = false;
                    int photoCount = ctx3.photoCount;
                    // Photos are numbered 1 to photoCount. With photoCount 3 and job id 42, it
                    // tries podPrefix 1_42.jpg, then 2_42.jpg, then 3_42.jpg, stopping at the
                    // first file that exists. A photoCount below 1 checks nothing.
                    if (photoCount >= 1) {
                        int i = 1;
                        while (true) {
                            String photoPath = albumDir + ctx3.podPrefix + i + "_" + job.id + ".jpg";
                            File photoFile = new File(photoPath);
                            if (photoFile.exists()) {
                                hasPhoto = true;
                                break;
                            } else if (i == photoCount) {
                                break;
                            } else {
                                i++;
                            }
                        }
                    }

                    /* Verify that a photo exists */
                    if (!hasPhoto) {
                        // Each job needs at least one file named photo_ plus filePrefix, n, an
                        // underscore and the id plus .jpg, for n from 1 to photoCount, and the
                        // first job lacking one stops the scan. With photoCount 2 and jobs 7 and
                        // 8, the files checked are 1_7, 2_7, 1_8 and 2_8. A photoCount below 1
                        // fails any non-empty selection.
                        ArrayList<Order> arrayList2 = ctx3.selectedJobs;
                        Iterator<Order> it = arrayList2.iterator();
                        boolean success = true;
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Order singleJob = it.next();
                            boolean jobHasPhoto = false;
                            int photoCount2 = ctx3.photoCount;
                            if (photoCount2 >= 1) {
                                int j = 1;
                                while (true) {
                                    String photoPath2 = albumDir + "/photo_" + ctx3.filePrefix + j + "_" + singleJob.id + ".jpg";
                                    if (new File(photoPath2).exists()) {
                                        jobHasPhoto = true;
                                        break;
                                    } else if (j == photoCount2) {
                                        break;
                                    } else {
                                        j++;
                                    }
                                }
                            }

                            /* Verify that a photo exists */
                            if (!jobHasPhoto) {
                                success = false;
                                break;
                            }
                        }

                        /* Report error if applicable. */
                        if (!success) {
                            AlertDialog alertDialog4 = new AlertDialog.Builder(ctx3).create();
                            Window window3 = alertDialog4.getWindow();
                            window3.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                            alertDialog4.setTitle(R.string.alertdialog_title_photo_required);
                            alertDialog4.setMessage(ctx3.getResources().getString(R.string.alertdialog_message_photo_required));
                            alertDialog4.setButton(DialogInterface.BUTTON_POSITIVE, ctx3.getResources().getString(R.string.button_text_ok), PlaceholderDialogListener.MASS_POD_LISTENER);
                            alertDialog4.show();
                            hasNote = false;
                            break validation;
                        }
                    }
                }

                /* Continue validation if POD is required. */
                if (job.config.pod == 1) {
                    boolean hasPod = false;
                    int photoCount3 = ctx3.photoCount;
                    if (photoCount3 >= 1) {
                        int i2 = 1;
                        while (true) {
                            // This is the same file pattern as the photo check, using the id of
                            // the first job.
                            String photoPath3 = albumDir + ctx3.podPrefix + i2 + '_' + ctx3.selectedJobs.get(0).id + ".jpg";
                            if (new File(photoPath3).exists()) {
                                hasPod = true;
                                break;
                            } else if (i2 == photoCount3) {
                                break;
                            } else {
                                i2++;
                            }
                        }
                    }

                    if (!hasPod) {
                        ArrayList<Order> arrayList3 = ctx3.selectedJobs;
                        Iterator<Order> it2 = arrayList3.iterator();
                        boolean success2 = true;
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            Order singleJob2 = it2.next();
                            // The signature file name has no index and no underscore: filePrefix
                            // is followed directly by the job id.
                            String singlePath = SollavikUtil.getSollavikDir(ctx3.getApplicationContext()).getAbsolutePath() + "/signature_" + ctx3.filePrefix + singleJob2.id + ".jpg";
                            boolean exists = new File(singlePath).exists();
                            if (!exists) {
                                int photoCount4 = ctx3.photoCount;
                                if (photoCount4 >= 1) {
                                    int j2 = 1;
                                    while (true) {
                                        String str3 = albumDir + "/photo_" + ctx3.filePrefix + j2 + "_" + singleJob2.id + ".jpg";
                                        if (new File(str3).exists()) {
                                            exists = true;
                                            break;
                                        } else if (j2 == photoCount4) {
                                            break;
                                        } else {
                                            j2++;
                                        }
                                    }
                                }

                                /* Verify that a signature or photo exists */
                                if (!exists) {
                                    success2 = false;
                                    break;
                                }
                            }
                        }

                        /* Report error if applicable. */
                        if (!success2) {
                            AlertDialog alertDialog5 = new AlertDialog.Builder(ctx3).create();

                            Window window4 = alertDialog5.getWindow();
                            window4.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                            alertDialog5.setTitle(R.string.alertdialog_title_pod_required);
                            alertDialog5.setMessage(ctx3.getResources().getString(R.string.alertdialog_message_pod_required));
                            alertDialog5.setButton(DialogInterface.BUTTON_POSITIVE, ctx3.getResources().getString(R.string.button_text_ok), ChecklistDialogClickListener.massPodAction);
                            alertDialog5.show();
                            hasNote = false;
                            break validation;
                        }
                    }
                }

                // With pn set to 1, notes are required. The scan first checks whether any entry in
                // photoTaken is true; a null or empty map counts as no photo taken.
                if (job.config.pn == 1) {
                    Map<Integer, Boolean> map = ctx3.photoTaken;
                    boolean found = false;
                    if (map != null && !map.isEmpty()) {
                        Iterator<Map.Entry<Integer, Boolean>> it3 = ctx3.photoTaken.entrySet().iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                break;
                            }
                            Map.Entry<Integer, Boolean> entry = it3.next();
                            if (entry.getValue().booleanValue()) {
                                found = true;
                                break;
                            }
                        }
                    }

                    // Starts true and is cleared by the first job that needs a note but has none.
                    // A job is satisfied by a stored POD note or by a non-blank shared note on the
                    // activity.
                    hasNote = true;
                    if (found) {
                        /* A photo was taken, so every job needs a note. */
                        for (Order job2 : ctx3.selectedJobs) {
                            try {
                                // A job passes if its stored POD note is non-empty or the trimmed
                                // shared note is non-blank, so one shared note satisfies every
                                // job. A stored note of only spaces still passes, because it is
                                // checked by length alone.
                                DeliveryStop stop2 = SollavikUtil.getPodById(ctx3.getApplicationContext(), job2.id);
                                if (stop2 != null) {
                                    String note2 = stop2.note;
                                    if ((note2 == null || note2.length() == 0) && (StringsKt.trim(ctx3.note).toString().length() == 0)) {
                                        hasNote = false;
                                        break;
                                    }
                                } else if (StringsKt.trim(ctx3.note).toString().length() == 0) {
                                    hasNote = false;
                                    break;
                                }
                            } catch (Exception e3) {
                                /* Jobs whose POD lookup fails are skipped. */
                            }
                        }
                    } else {
                        /* Only jobs with a photo on file need a note. */
                        photoJobs:
                        for (Order singleJob3 : ctx3.selectedJobs) {
                            try {
                                // Every numbered photo of the job is tested, and each hit applies
                                // the same note test. For example, with photoCount 3 and only
                                // photo 2 on file, the test runs once, at index 2.
                                int photoCount5 = ctx3.photoCount;
                                if (1 <= photoCount5) {
                                    int j3 = 1;
                                    while (true) {
                                        String findPhotoPath = SollavikUtil.getSollavikDir(ctx3.getApplicationContext()).getAbsolutePath() + "/photo_" + ctx3.filePrefix + j3 + "_" + singleJob3.id + ".jpg";
                                        if (new File(findPhotoPath).exists()) {
                                            DeliveryStop stop = SollavikUtil.getPodById(ctx3.getApplicationContext(), singleJob3.id);
                                            if (stop != null) {
                                                String note = stop.note;
                                                if ((note == null || note.length() == 0) && (StringsKt.trim(ctx3.note).toString().length() == 0)) {
                                                    hasNote = false;
                                                    // The labelled break leaves both the photo loop and
                                                    // the job loop, so the first failing job ends the
                                                    // search.
                                                    break photoJobs;
                                                }
                                            } else if (StringsKt.trim(ctx3.note).toString().length() == 0) {
                                                hasNote = false;
                                                break photoJobs;
                                            }
                                        }
                                        if (j3 == photoCount5) {
                                            break;
                                        }
                                        j3++;
                                    }
                                }
                            } catch (Exception e2) {
                                // A failing lookup is logged and that job is skipped, leaving
                                // hasNote unchanged.
                                Log.e("MassPODActivity", "Check individual photo area failed: ", e2);
                            }
                        }
                    }

                    /* Report error if applicable. */
                    if (!hasNote) {
                        AlertDialog alertDialog6 = new AlertDialog.Builder(ctx3).create();

                        Window window5 = alertDialog6.getWindow();
                        window5.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                        alertDialog6.setTitle(R.string.alertdialog_title_note_required);
                        alertDialog6.setMessage(ctx3.getResources().getString(R.string.alertdialog_message_note_required));
                        alertDialog6.setButton(DialogInterface.BUTTON_POSITIVE, ctx3.getResources().getString(R.string.button_text_ok), MiscDialogClickListener.massPodAction);
                        alertDialog6.show();
                    }
                } else {
                    // Without pn, the note check is skipped and the flow proceeds past validation.
                    hasNote = true;
                }
            }

            // Reached with true only when every enabled check has passed.
            if (hasNote) {
                /* Validate that notes exist. */
                String[] notes = ctx3.selectedJobs.get(0).config.notes;
                // The note picker appears only if the first job's config offers notes and not all
                // signatures are present. Otherwise submit is confirmed directly with an empty
                // note and the activity's type.
                if (notes.length != 0 && !ctx3.hasAllSignatures()) {

                    /* There are notes. */
                    ArrayList arrayList5 = new ArrayList<>();
                    // The items are the configured notes followed by a localized Cancel label.
                    // With notes A and B, the items are A, B and Cancel at indices 0, 1 and 2, so
                    // Cancel's index equals notes.length.
                    arrayList5.addAll(Arrays.asList(Arrays.copyOf(notes, notes.length)));
                    String string = ctx3.getResources().getString(R.string.button_text_cancel);
                    arrayList5.add(string);

                    CharSequence[] charArray = (CharSequence[]) arrayList5.toArray(new CharSequence[0]);
                    AlertDialog.Builder noteBuilder = new AlertDialog.Builder(ctx3);
                    noteBuilder.setTitle(R.string.alertdialog_title_select_note);
                    noteBuilder.setItems(charArray, new NoteSelectionListener(notes, ctx3));
                    // The dialog is not cancelable, so it closes only when an item is chosen.
                    noteBuilder.setCancelable(false);
                    // show() builds and displays the dialog, and the background is then applied to
                    // the shown dialog's window.
                    Window noteWindow = noteBuilder.show().getWindow();
                    noteWindow.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                } else {
                    String type = ctx3.type;
                    ctx3.confirmSubmit("", type);
                }
            } else {
                Log.e("MassPodActivity", "massPodDelivered: !checkRequiredField");
            }
            break;
        case 4:
            VIChecklistItemActivity ctx0 = (VIChecklistItemActivity) target;
            String log_tag = VIChecklistItemActivity.TAG;
            // From API 30 the array is empty and no storage permission is needed. Below API 30,
            // read and write external storage are required.
            String[] args = Build.VERSION.SDK_INT >= 30 ? new String[0] : new String[]{ "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

            // A clone is passed so the check cannot alter args, which is reused for the permission
            // request below.
            if (SollavikUtil.hasPermissions(ctx0, (String[]) args.clone())) {
                ChecklistItem checklistItem3 = ctx0.viChecklistItemCopy;
                // Each checklist item allows at most four photos: with three paths stored another
                // pick proceeds, and with four the limit notice is shown.
                if (checklistItem3.viPhotoPaths.size() < 4) {
                    // The source and the target path are stored on the activity before the picker
                    // launches.
                    ctx0.photoSource = "g";
                    String absolutePath = SollavikUtil.getSollavikDir(ctx0.getApplicationContext()).getAbsolutePath();
                    String str5 = ctx0.viChecklistItemId + "_";
                    AppPrefs completedChecklistCache0 = ctx0.session;
                    // The file name is viphoto_, then the checklist item id and an underscore,
                    // then the session id, then the file date and file time taken from two
                    // separate currentTimeMillis reads.
                    ctx0.photoPath = absolutePath + "/viphoto_" + str5 + completedChecklistCache0.getId() + "_" + ctx0.millisToFileDate(System.currentTimeMillis()) + "_" + ctx0.millisToFileTime(System.currentTimeMillis()) + ".jpg";
                    Log.d(log_tag, "uploadPhotoFromGallery: Set photoPath to " + ctx0.photoPath);

                    int requestCode = 0;
                    try {
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setType("image/*");

                        ChecklistItem checklistItem0 = ctx0.viChecklistItemCopy;
                        // The item's order value serves as the request code, and the fallback path
                        // uses the same code.
                        requestCode = checklistItem0.order;
                        ctx0.startActivityForResult(intent, requestCode);
                    } catch (Exception ex0) {
                        Log.e(log_tag, ex0.toString());
                        try {
                            Intent icon2 = new Intent();
                            icon2.setType("image/*");
                            icon2.setAction("android.intent.action.GET_CONTENT");
                            Intent intent2 = Intent.createChooser(icon2, "Select Picture");

                            ChecklistItem checklistItem1 = ctx0.viChecklistItemCopy;
                            requestCode = checklistItem1.order;
                            ctx0.startActivityForResult(intent2, requestCode);
                        } catch (Exception ex1) {
                            Log.e(log_tag, ex1.toString());
                        }
                    }
                } else {
                    ctx0.showPhotoLimitReached();
                }
            } else {
                // Only the permission request is made here; the gallery pick is not started on
                // this click.
                ActivityCompat.requestPermissions(ctx0, args, 50485);
            }
            break;
        default:
            VIHistoryActivity act0 = (VIHistoryActivity) target;
            String log_tag_default = VIHistoryActivity.logTag;
            // Closing is delegated entirely to the history activity.
            act0.finishWithResult();
            break;
        }
    }
}
