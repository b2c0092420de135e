/*
 * Collects one shared proof of delivery for several selected jobs and submits it to all of them.
 * onCreate reads the selected jobs and derives the file name prefixes and the photo slot count
 * from the first job, then hands the buttons to listener objects built with this activity. Proof
 * exists only as files in the app directory. The signature and the captured or picked photos come
 * back through onActivityResult, which reads them at the first job's paths and passes photos
 * through face detection before the result listeners run. updatePodImages re-reads those files
 * after each change, submitMassPod saves every POD in a coroutine, and submitWithCoroutine removes
 * the shared photos and finishes.
 */
package com.sollavik.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.sollavik.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.Order;
import app.activity.listeners.ErrorLogger;
import app.activity.listeners.FaceDetectionCallback;
import app.activity.listeners.HideProgressAndFinishCoroutine;
import app.activity.listeners.MassPodDemoNoSignUpListener;
import app.activity.listeners.MassPodDemoSignUpListener;
import app.activity.listeners.MassPodDialogListener2;
import app.activity.listeners.MenuItemClickListener;
import app.activity.listeners.PhotoPathConfirmListener;
import app.activity.listeners.PhotoProofListener;
import app.activity.listeners.SubmitExceptionHandler;
import app.activity.listeners.SubmitFailedPodContinuation;
import app.activity.listeners.DialogClickListener;
import app.activity.listeners.DismissDialogClickListener;
import app.adapter.JobAdapter;
import app.events.SollavikUtil;
import app.listeners.ActionClickListener;
import app.listeners.ActivityActionListener;
import app.listeners.ActivityClickListener;
import app.listeners.AppPrefs;
import app.listeners.DismissClickListener;
import app.listeners.MenuClickListener;
import app.ui.PodBaseBinding;
import base.ActivityBase;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Mass proof of delivery: one signature, one set of photos, one note and one arrival shared by the
 * jobs selected on the job list (intent extras "selected_mass_pod" and "demo", request code 7).
 * The shared signature is the first job's own signature file, copied to the other jobs when it is
 * captured. The shared photos are kept as temporary files under the first job's id (podPrefix)
 * and are copied into every job's photo slots when the mass POD is submitted.
 */
public class MassPodActivity extends ActivityBase {
    /** Request codes of the screens and pickers started from here. */
    public static final int SIGNATURE_REQUEST = 1, CAMERA_REQUEST = 5, GALLERY_REQUEST = 6, NOTE_REQUEST = 8;

    public PodBaseBinding binding;
    public AppPrefs session;
    /**
     * Filled from the "selected_mass_pod" extra. Index 0 is the first job, whose id and config
     * name and size all shared proof, so the list must never be empty.
     */
    public ArrayList<Order> selectedJobs;
    public boolean demo;
    /** Job type of the selection ("d" or "c"); all selected jobs share it. */
    public String type;

    /**
     * "d_" or "c_": the prefix of each job's own signature and photo files. The shared signature
     * is the first job's own file.
     */
    public String filePrefix;
    /** Prefix of the shared (temporary) photo files: dir + "/photo_" + photoPrefix + n + "_" + firstJobId. */
    public String photoPrefix;
    /** "/photo_" + photoPrefix: the shared photo of slot n is dir + podPrefix + n + "_" + firstJobId. */
    public String podPrefix;
    /**
     * For a delivery this is "/photo_copy_d_".
     */
    public String copyPhotoPrefix;

    /**
     * Slots run 1..photoCount, so a count of 0 makes the loops in hasPhotos, deleteTempPhotos and
     * promptNextPhoto do nothing.
     */
    public int photoCount;
    /**
     * The 1-based slot that onActivityResult stores the next camera or gallery result into; it
     * must be set before the camera or gallery is started.
     */
    public int photoIndex;
    public final Map<Integer, Boolean> photoTaken = new HashMap<>();
    public final Map<Integer, Long> photoTimes = new HashMap<>();
    /** True when the photo menu offers the gallery too ("add photo" wording). */
    public boolean isSpecial;
    /** Modes of hasPhotos: the shared photos, or the jobs' own photos. */
    public final int massMode = 0;
    /**
     * Any mode other than massMode takes the per-job branch of hasPhotos.
     */
    public final int individualMode = 1;

    /**
     * Must point at the first job's signature file before the signature screen starts, because
     * onActivityResult copies or deletes whatever file is at this path.
     */
    public String signaturePath = "";
    /**
     * Taken from the "signed" extra; it stays at its earlier value when the extra is absent.
     */
    public long signedTime;
    public String receiverName = "";
    public String note = "";
    public boolean submitted;

    /** Arrival shared by all jobs: time, location and the location's time. */
    public long firstPodTime;
    /**
     * Boxed, so it stays null until a location is recorded.
     */
    public Double lastLatitude;
    public Double lastLongitude;
    public long lastUpdated;
    public boolean skipArrivalUpdate;

    /**
     * Built once in onCreate and reused for every captured or picked photo.
     */
    public FaceDetector faceDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mass_pod);
        session = new AppPrefs(getApplicationContext());
        Intent intent = getIntent();
        // The extra must hold a non-empty list, since get(0) below reads the first job.
        selectedJobs = (ArrayList<Order>) intent.getSerializableExtra("selected_mass_pod");
        demo = intent.getBooleanExtra("demo", false);
        Order firstJob = selectedJobs.get(0);
        type = firstJob.type;
        // Any type other than "d" counts as a collection; for example, "x" gives "c_".
        filePrefix = type.equals("d") ? "d_" : "c_";
        photoPrefix = "mass_" + filePrefix;
        // For a delivery, photoPrefix is "mass_d_" and podPrefix is "/photo_mass_d_", so slot 2 of
        // first job 42 is dir + "/photo_mass_d_2_42.jpg".
        podPrefix = "/photo_" + photoPrefix;
        copyPhotoPrefix = "/photo_copy_" + filePrefix;
        // Only the first slot count is read, so the first job's config sets the number of shared
        // photos for every job.
        photoCount = firstJob.config.getPhotoSlots()[0];
        // A gallery value of 1 is the only one that turns isSpecial on.
        isSpecial = firstJob.config.gallery == 1;

        // A fast detector with no landmarks, contours or classification; faces narrower than 0.1
        // of the image width are not reported.
        faceDetector = FaceDetection.getClient(
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                        .setMinFaceSize(0.1f)
                        .build());

        binding.toolBar.deviceIdText.setText(session.getDeviceId());
        binding.toolBar.searchButton.setVisibility(View.GONE);
        binding.toolBar.menuButton.setVisibility(View.GONE);
        // Jobs that are not deliveries relabel the two submit buttons to collected and not
        // collected.
        if (!type.equals("d")) {
            binding.acceptButtonText.setText(R.string.alertdialog_title_submit_collected);
            binding.rejectButtonText.setText(R.string.alertdialog_title_submit_not_collected);
        }
        binding.massPodRecyclerView.setAdapter(new JobAdapter(selectedJobs));

        binding.backButton.setOnClickListener(new ActionClickListener(this, 3));
        binding.selectButton.setOnClickListener(new MenuClickListener(this, 3));
        binding.buttonNote.setOnClickListener(new ActivityClickListener(this, 2));
        binding.notDeliveredButton.setOnClickListener(new MenuItemClickListener(this, 0));
        binding.deliveredButton.setOnClickListener(new ActivityActionListener(this, 3));
        // Proof files may already exist on entry, so the badge is set from them right away.
        updatePodImages();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes at once. Yes hands this activity to DialogClickListener, and Cancel
        // only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        alertDialog.setTitle(R.string.alertdialog_title_cancel_mass_pod);
        alertDialog.setMessage(getString(R.string.any_unsaved_changes_will_be_lost));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_text_yes), new DialogClickListener(this, 0));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_text_cancel), new DismissDialogClickListener(alertDialog));
        alertDialog.show();
    }

    private String dir() {
        // Every proof path here is built from this absolute directory, so signatures and photos
        // all live in one folder.
        return SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath();
    }

    /** The shared photo of slot n (1-based), kept under the first job's id. */
    public final String sharedPhotoPath(int n) {
        // Slot 3 of a collection whose first job id is 17 gives dir + "/photo_mass_c_3_17.jpg".
        return dir() + podPrefix + n + "_" + selectedJobs.get(0).id + ".jpg";
    }

    /** The shared signature: the first job's own signature file. */
    public final boolean hasSignature() {
        return new File(dir() + "/signature_" + filePrefix + selectedJobs.get(0).id + ".jpg").exists();
    }

    public final boolean hasAllSignatures() {
        // One missing job signature gives false, so the badge depends on the copies that
        // onActivityResult makes for the other jobs.
        for (Order job : selectedJobs) {
            if (!new File(dir() + "/signature_" + filePrefix + job.id + ".jpg").exists()) {
                return false;
            }
        }
        return true;
    }

    /** massMode: any shared photo exists; individualMode: any job has a photo of its own. */
    public final boolean hasPhotos(int mode) {
        // Returns at the first file found; with photoCount 0 both modes give false.
        for (int n = 1; n <= photoCount; n++) {
            if (mode == massMode) {
                if (new File(sharedPhotoPath(n)).exists()) {
                    return true;
                }
            } else {
                for (Order job : selectedJobs) {
                    // Per-job files use filePrefix without "mass_": slot 1 of job 42 is
                    // "/photo_d_1_42.jpg".
                    if (new File(dir() + "/photo_" + filePrefix + n + "_" + job.id + ".jpg").exists()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Shows the proof badge on the POD button while any signature or photo exists, and the note dot. */
    public final void updatePodImages() {
        // Proof counts when every job is signed, or when any shared photo or per-job photo exists.
        boolean hasProof = hasAllSignatures() || hasPhotos(massMode) || hasPhotos(individualMode);
        binding.podPictureIcon.setVisibility(hasProof ? View.VISIBLE : View.GONE);
        // A note made only of spaces still hides the dot.
        binding.noteDotIcon.setVisibility(note.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void showSnackbar(String message) {
        Snackbar.make(binding.parentLayout, message, Snackbar.LENGTH_SHORT).show();
        Log.d("MassPodActivity", "showSnackbar: " + message);
    }

    public final void openRegister() {
        String utmUrl = "https://app.dispatch.example/dashboard/#/register?utm_source=google_playstore&d_id="
                .concat(session.getSollavikId());
        // Opens the register page in a browser with the session's id appended.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(utmUrl)));
    }

    /** Takes a photo with the camera app into photoPath (the slot photoIndex). */
    public final void capturePhoto(String photoPath) {
        try {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full image straight to photoPath through the FileProvider
            // authority, so onActivityResult reads that file instead of the result data.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    "com.sollavik.app.provider", new File(photoPath)));
            startActivityForResult(takePhotoIntent, CAMERA_REQUEST);
        } catch (Exception e) {
            Log.e("MassPODActivity", "capturePhoto failed: ", e);
            showSnackbar(getString(R.string.error_no_email_app_found));
        }
    }

    /** Picks a photo from the gallery for the slot photoIndex. */
    public final void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Accepts any image type. The chosen Uri returns in data.getData() under GALLERY_REQUEST.
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    /** Deletes the shared photos (they are copied into the jobs only on submit). */
    public final void deleteTempPhotos() {
        for (int n = 1; n <= photoCount; n++) {
            File file = new File(sharedPhotoPath(n));
            // A failed delete is only logged, so a leftover file can still show the badge.
            if (file.exists() && !file.delete()) {
                Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
            }
        }
    }

    /** True with continuous photo on for slots 1..count - 1, so the last slot never prompts. */
    public final boolean canAddPhoto(int index, int count) {
        // With contPhoto on and 4 slots, indexes 1 to 3 pass and index 4 fails.
        return selectedJobs.get(0).config.contPhoto && index >= 1 && index <= count - 1;
    }

    /** Offers the next empty shared photo slot after index: "c" by camera, "g" from the gallery. */
    public final void promptNextPhoto(String photoSource, int index) {
        // The Ref holders carry the chosen slot and path into the Yes listeners built below.
        Ref.IntRef nextAvailablePhoto = new Ref.IntRef();
        Ref.ObjectRef nextAvailablePath = new Ref.ObjectRef();
        nextAvailablePath.element = "";
        // The search starts after index. From index 2 with 4 slots, where slot 3 is taken and slot
        // 4 is free, slot 4 is offered.
        for (int n = index + 1; n <= photoCount; n++) {
            if (!new File(sharedPhotoPath(n)).exists()) {
                nextAvailablePhoto.element = n;
                nextAvailablePath.element = sharedPhotoPath(n);
                break;
            }
        }
        // 0 means every later slot already has a photo, so no dialog appears.
        if (nextAvailablePhoto.element == 0) {
            return;
        }
        AlertDialog promptDialog = new AlertDialog.Builder(this).create();
        promptDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        // Not cancelable, so only Yes or No closes it.
        promptDialog.setCancelable(false);
        if (photoSource.equals("c")) {
            promptDialog.setTitle(getString(R.string.take_next_photo));
            promptDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_text_yes), new PhotoPathConfirmListener(nextAvailablePath, this, nextAvailablePhoto));
        } else if (photoSource.equals("g")) {
            promptDialog.setTitle(getString(R.string.choose_next_photo));
            promptDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_text_yes), new MassPodDialogListener2(this, nextAvailablePhoto, 0));
        } else {
            // A source other than "c" or "g" leaves without showing a dialog.
            return;
        }
        promptDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_text_no), new DismissDialogClickListener(promptDialog));
        promptDialog.show();
    }

    /** Asks to submit the selection Delivered (type "d") or Collected, with the note picked (may be ""). */
    public final void confirmSubmit(String selectedNote, String type) {
        // Uses the same proof test as updatePodImages, so the wording matches the badge.
        boolean hasProof = hasAllSignatures() || hasPhotos(massMode) || hasPhotos(individualMode);
        boolean delivery = type.equals("d");
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        alertDialog.setTitle(delivery ? R.string.alertdialog_title_submit_delivered : R.string.alertdialog_title_submit_collected);
        String message;
        // Each outcome has four messages: with or without proof, and with the picked note placed
        // in the text when it is not empty.
        if (hasProof) {
            message = !selectedNote.isEmpty()
                    ? getString(delivery ? R.string.alertdialog_message_submit_delivered_pod_reason : R.string.alertdialog_message_submit_collected_pod_reason, selectedNote)
                    : getString(delivery ? R.string.alertdialog_message_submit_delivered_pod : R.string.alertdialog_message_submit_collected_pod);
        } else {
            message = !selectedNote.isEmpty()
                    ? getString(delivery ? R.string.alertdialog_message_submit_delivered_no_pod_reason : R.string.alertdialog_message_submit_collected_no_pod_reason, selectedNote)
                    : getString(delivery ? R.string.alertdialog_message_submit_delivered_no_pod : R.string.alertdialog_message_submit_collected_no_pod);
        }
        alertDialog.setMessage(message);
        // Deliveries and collections get different Yes listeners, and both receive the note.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_text_yes), delivery
                ? new MassPodDemoSignUpListener(this, selectedNote) : new MassPodDemoNoSignUpListener(this, selectedNote));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_text_cancel), DismissClickListener.MASS_POD_DISMISS_4);
        alertDialog.show();
    }

    /** Saves every job's POD as Delivered / Collected with the shared proof, then returns to the list. */
    public final void submitMassPod(String reason) {
        submitted = true;
        // The bar stays visible until the hide-and-finish coroutine runs.
        binding.progressBar.setVisibility(View.VISIBLE);
        // Launched in GlobalScope with SubmitExceptionHandler as the failure handler. The status
        // passed on is "Delivered" for "d" and "Collected" for any other type.
        BuildersKt.launch(GlobalScope.INSTANCE, new SubmitExceptionHandler(CoroutineExceptionHandler.Key, this), CoroutineStart.DEFAULT,
                new SubmitFailedPodContinuation(this, type.equals("d") ? "Delivered" : "Collected", reason, null));
    }

    /** Runs once every POD is saved: drops the shared photos and returns RESULT_OK on the main thread. */
    public final void submitWithCoroutine() {
        deleteTempPhotos();
        // Deleting runs on the calling thread; only hiding the progress and finishing are sent to
        // Dispatchers.getMain(), where views may be touched.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new HideProgressAndFinishCoroutine(this, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGNATURE_REQUEST) {
            // Built before the result check so that a cancelled signature can delete the partly
            // written file.
            File signatureFile = new File(signaturePath);
            if (resultCode == RESULT_OK) {
                // Missing extras keep the earlier signedTime and receiverName.
                if (data != null && data.hasExtra("signed")) {
                    signedTime = data.getLongExtra("signed", 0L);
                }
                if (data != null && data.hasExtra("name")) {
                    receiverName = data.getStringExtra("name");
                }
                // The signature was taken for the first job; the other jobs get copies.
                if (signatureFile.exists()) {
                    // Starts at 1 because job 0 owns the original file.
                    for (int i = 1; i < selectedJobs.size(); i++) {
                        SollavikUtil.copyFile(signatureFile, new File(dir() + "/signature_" + filePrefix + selectedJobs.get(i).id + ".jpg"));
                    }
                    showSnackbar(getString(R.string.darryl_action_signature_captured));
                }
            } else if (!signatureFile.delete()) {
                Log.v("com.sollavik.app", "Unable to delete file: " + signatureFile.getAbsolutePath());
            }
            // Runs after both outcomes, so the badge follows whatever is now on disk.
            updatePodImages();
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Reads slot photoIndex, so capturePhoto must have been given
            // sharedPhotoPath(photoIndex).
            String photoPath = sharedPhotoPath(photoIndex);
            try {
                // A missing orientation tag gives 0. Detection runs on the unrotated bitmap
                // (rotation 0), and the orientation goes to the listener.
                int orientation = new ExifInterface(photoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // Scaled to the first job's photoSize before detection.
                Bitmap photo = SollavikUtil.loadScaledBitmap(photoPath, selectedJobs.get(0).config.photoSize);
                // ErrorLogger logs failures, and the complete listener runs after success and
                // failure alike.
                faceDetector.process(InputImage.fromBitmap(photo, 0))
                        .addOnFailureListener(ErrorLogger.INSTANCE)
                        .addOnCompleteListener(new PhotoProofListener(this, photoPath, orientation));
            } catch (Exception e) {
                // An error reading the EXIF data or the bitmap skips detection and leaves the file
                // as the camera wrote it.
                Log.e("MassPODActivity", "capturePhoto result failed: ", e);
            }
        } else if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String photoPath = sharedPhotoPath(photoIndex);
            try {
                int orientation = new ExifInterface(getContentResolver().openInputStream(data.getData())).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // A second stream is opened for decoding because the EXIF read has already read
                // from the first one; the bitmap is decoded at full size.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                faceDetector.process(InputImage.fromBitmap(bitmap, 0))
                        .addOnFailureListener(ErrorLogger.SECOND_INSTANCE)
                        .addOnCompleteListener(new FaceDetectionCallback(this, data, orientation, photoPath));
            } catch (Exception e) {
                Log.e("MassPODActivity", "pickImage result failed: ", e);
            }
        } else if (requestCode == NOTE_REQUEST && resultCode == RESULT_OK && data != null && data.hasExtra("note")) {
            // Replaces the whole note; an empty string clears the dot in updatePodImages.
            note = data.getStringExtra("note");
            showSnackbar(getString(R.string.darryl_action_note_updated));
            updatePodImages();
        }
    }
}
