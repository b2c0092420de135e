/*
 * Completes a photo-proof capture on the mass POD screen once a detection task finishes. A
 * non-empty result opens a dialog that cannot be cancelled and offers to continue or retake. An
 * empty or failed result accepts the photo: the file at photoPath is rescaled, reoriented and
 * overwritten as JPEG, its time is stamped and the activity's photo views are refreshed. The
 * activity's photoIndex selects the slot in photoTaken and photoTimes, and the first selected
 * job's config supplies the target size.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.Order;
import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class PhotoProofListener implements OnCompleteListener {
    public final MassPodActivity activity;
    public final String photoPath;
    /**
     * The rotation is applied when the file is rewritten, and is passed on to the continue
     * listener on the dialog path.
     */
    public final int rotation;

    @Override
    public final void onComplete(Task callbackResult) {

        MassPodActivity activity = this.activity;
        String photoPath = this.photoPath;
        int rotation = this.rotation;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoPath, "$photoPath");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callbackResult, "task");
        try {

            // getResult is called only after isSuccessful, because reading the result of a failed
            // task would throw.
            Object result = callbackResult.isSuccessful() ? callbackResult.getResult() : Collections.emptyList();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "task.result");
            // The result must be a Collection; a failed detection counts as no face. Any other type
            // throws here, and the outer catch logs it with nothing shown.
            if (!((Collection) result).isEmpty()) {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                androidx.appcompat.app.AlertDialog faceDetectedDialog = builder.create();
                Window window = faceDetectedDialog.getWindow();
                kotlin.jvm.internal.Intrinsics.checkNotNull(window);
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                faceDetectedDialog.setTitle(R.string.alertdialog_title_face_detected);

                String message = activity.getResources().getString(R.string.alertdialog_message_face_detected);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…og_message_face_detected)");

                // Formatting with no arguments turns escapes such as %% into single characters; a
                // placeholder in the resource string would throw and land in the outer catch, so
                // no dialog would be shown.
                String formattedMessage = String.format(message, Arrays.copyOf(new Object[0], 0));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formattedMessage, "format(format, *args)");

                faceDetectedDialog.setMessage(formattedMessage);
                // photoTaken and photoTimes are left untouched on this path; the button the user
                // picks takes over from here.
                faceDetectedDialog.setCancelable(false);

                // Continue goes with PhotoDialogClickListener, which also gets the rotation. Retake goes with
                // PhotoPathClickListener.
                faceDetectedDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.button_continue), new app.activity.listeners.PhotoDialogClickListener(
                        activity, photoPath, rotation));
                faceDetectedDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.button_retake), new PhotoPathClickListener(
                        activity, photoPath));
                faceDetectedDialog.show();

            } else {

                try {
                    // Marked as taken before the rewrite; the catch below clears it if a later step
                    // fails.
                    activity.photoTaken.put(activity.photoIndex, true);

                    ArrayList<Order> arrayList = activity.selectedJobs;
                    if (arrayList == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    // selectedJobs must contain at least one order. An empty list throws here, and
                    // the catch then deletes the photo and sets photoTaken to false.
                    Bitmap readyBitmap = SollavikUtil.applyExifOrientation(SollavikUtil.loadScaledBitmap(photoPath, arrayList.get(0).config.photoSize), rotation);
                    // The bitmap is fully loaded before this stream opens, which matters because
                    // opening it truncates the same file.
                    FileOutputStream out = new FileOutputStream(photoPath);
                    // The photo is saved as a quality 90 JPEG over the original file at the same
                    // path.
                    readyBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();

                    // The time is stamped only after the file is written, so a failed write
                    // records no new time for this slot.
                    activity.photoTimes.put(activity.photoIndex, System.currentTimeMillis());

                    // promptNextPhoto is called only when canAddPhoto allows another photo for the
                    // current index and count; the image refresh and the snackbar follow either
                    // way.
                    if (activity.canAddPhoto(activity.photoIndex, activity.photoCount)) {
                        activity.promptNextPhoto("c", activity.photoIndex);
                    }
                    activity.updatePodImages();
                    String photoTakenSuccess = activity.getApplicationContext().getString(R.string.text_photo_proof_taken);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(photoTakenSuccess, "applicationContext.getSt…g.text_photo_proof_taken)");
                    activity.showSnackbar(photoTakenSuccess);

                } catch (Exception e) {
                    // Reverses the early mark and removes the file at photoPath if it exists;
                    // deletion failure is only logged.
                    activity.photoTaken.put(activity.photoIndex, false);
                    if (new File(photoPath).exists()) {
                        File photo = new File(photoPath);
                        if (!photo.delete()) {
                            Log.v("com.sollavik.app", "Unable to delete file: " + photo.getAbsolutePath());
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Reached for a result that is not a Collection, a failure while building the dialog,
            // or an exception thrown inside the inner catch; the error is logged together with the
            // path.
            Log.e("com.sollavik.app", "Unable to handle photo proof result for: " + photoPath, e);
        }
    }

    /**
     * Stores the three values the completion callback reads; none of them is checked until
     * onComplete runs.
     */
    public PhotoProofListener(MassPodActivity activity, String photoPath, int rotation) {
        this.activity = activity;
        this.photoPath = photoPath;
        this.rotation = rotation;
    }
}
