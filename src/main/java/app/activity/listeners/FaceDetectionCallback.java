/*
 * Handles the result of a face-detection task run on a proof-of-delivery photo for the mass POD
 * activity. If any face is found, a non-cancellable dialog lets the user continue, which hands the
 * same intent, size and path to PodPhotoSaveListener, or retake the photo. If no face is found,
 * the image named by the intent's data URI is decoded, scaled, oriented and written as a JPEG to
 * photoPath. The activity's per-slot maps, thumbnails and snackbar are then updated. Every write
 * goes to the slot in the activity's photoIndex as it stands when the task completes.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import api.Order;
import app.events.SollavikUtil;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FaceDetectionCallback implements OnCompleteListener {
    public final MassPodActivity activity;
    public final Intent intent;
    /**
     * Size limit passed to applyExifOrientation and on to the save listener.
     */
    public final int maxSize;
    /**
     * File the JPEG is written to, and the file that is deleted when processing fails or gives no
     * bitmap.
     */
    public final String photoPath;

    @Override
    public final void onComplete(Task task) {
        MassPodActivity activity = this.activity;
        Intent intent = this.intent;
        int maxSize = this.maxSize;
        String photoPath = this.photoPath;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoPath, "$photoPath");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");

        try {
            // The result is read as a list of detections and any entry counts as a face; a failed
            // detection finds none. A result that is not a list ends in the outer catch and is
            // only logged.
            if (task.isSuccessful() && ((List) task.getResult()).size() > 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                Window window = alertDialog.getWindow();
                kotlin.jvm.internal.Intrinsics.checkNotNull(window);
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_face_detected);
                // The message is formatted with no arguments. Plain text passes through unchanged,
                // but a template containing a placeholder would throw and end in the outer catch.
                Object[] noArgs = new Object[0];
                String messageTemplate = activity.getResources().getString(R.string.alertdialog_message_face_detected);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(messageTemplate, "resources.getString(R.st\u2026og_message_face_detected)");
                String format = String.format(messageTemplate, Arrays.copyOf(noArgs, noArgs.length));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                alertDialog.setMessage(format);
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // choose Continue or Retake.
                alertDialog.setCancelable(false);
                String photoSaveString = activity.getResources().getString(R.string.button_continue);
                // Continue passes the same intent, size and path on, so that listener saves the
                // photo this task examined.
                PodPhotoSaveListener photoSaveListener = new PodPhotoSaveListener(activity, intent, maxSize, photoPath);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, photoSaveString, photoSaveListener);
                // Retake is handled by DialogClickListener with code 1 on the activity.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.button_retake), new DialogClickListener(activity, 1));
                alertDialog.show();
            } else {
                try {
                    // The slot is marked as taken before decoding starts. The inner catch sets it
                    // back to FALSE if any step below throws.
                    activity.photoTaken.put(activity.photoIndex, Boolean.TRUE);
                    ContentResolver resolver = activity.getContentResolver();
                    Uri data = intent.getData();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(data);
                    InputStream inputStream = resolver.openInputStream(data);
                    Bitmap origBitmap = BitmapFactory.decodeStream(inputStream);
                    ArrayList<Order> selectedJobs = activity.selectedJobs;
                    Bitmap scaledBitmap;
                    // Both scaling arguments come from the first selected job's photoSize. A null
                    // job list throws, and the inner catch turns that into a failed slot.
                    if (selectedJobs != null) {
                        int rotation = selectedJobs.get(0).config.photoSize;
                        ArrayList<Order> jobs = activity.selectedJobs;
                        if (jobs == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                            throw null;
                        }
                        int localRotation = jobs.get(0).config.photoSize;
                        scaledBitmap = SollavikUtil.scaleBitmap(origBitmap, rotation, localRotation);
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    // When applyExifOrientation returns null, nothing is saved, and the file at
                    // photoPath is removed in the else branch instead.
                    Bitmap exifBitmap = SollavikUtil.applyExifOrientation(scaledBitmap, maxSize);
                    if (exifBitmap != null) {
                        FileOutputStream fileOut = new FileOutputStream(photoPath);
                        // JPEG at quality 90 out of 100.
                        exifBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOut);
                        fileOut.close();
                        // The save time is recorded only after the file has been written and
                        // closed.
                        activity.photoTimes.put(activity.photoIndex, System.currentTimeMillis());
                        // The next photo is offered only when canAddPhoto allows another one for
                        // the current index and count. The "g" argument is passed unchanged.
                        if (activity.canAddPhoto(activity.photoIndex, activity.photoCount)) {
                            activity.promptNextPhoto("g", activity.photoIndex);
                        }
                    } else {
                        File file = new File(photoPath);
                        boolean delSuc = file.delete();
                        if (!delSuc) Log.v("com.example.deliveryapp", "Unable to delete file: " + file.getAbsolutePath());
                    }
                    // This runs after both the save path and the null-bitmap path, so thumbnails
                    // are refreshed and the snackbar is shown in either case.
                    activity.updatePodImages();
                    String selectedContext = activity.getApplicationContext().getString(R.string.text_photo_proof_taken);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectedContext, "applicationContext.getSt\u2026g.text_photo_proof_taken)");
                    activity.showSnackbar(selectedContext);
                } catch (Exception e) {
                    // the photo could not be processed: drop the partially written file
                    activity.photoTaken.put(activity.photoIndex, Boolean.FALSE);
                    // Cleanup has its own try, so a failed delete is logged under the same tag
                    // instead of propagating.
                    try {
                        File photoFile = new File(photoPath);
                        if (photoFile.exists()) {
                            File fileToDelete = new File(photoPath);
                            boolean deleteSuccessful = fileToDelete.delete();
                            if (!deleteSuccessful)
                                Log.v("com.example.deliveryapp", "Unable to delete file: " + fileToDelete.getAbsolutePath());
                        }

                    } catch (Exception ex) {
                        Log.e("ML kit error", ex.toString());
                    }
                }
            }
        } catch (Exception ee) {
            // Errors from the face-found dialog path end here and are only logged. photoTaken is
            // left untouched in that case.
            Log.e("ML kit error", ee.toString());
        }

    }

    /**
     * Captures everything onComplete needs, because the task calls back later with nothing but the
     * Task.
     */
    public FaceDetectionCallback(MassPodActivity activity, Intent intent, int maxSize, String photoPath) {
        super();
        this.activity = activity;
        this.intent = intent;
        this.maxSize = maxSize;
        this.photoPath = photoPath;
    }

}
