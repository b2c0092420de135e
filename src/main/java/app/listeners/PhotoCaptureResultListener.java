/*
 * Receives the result of a face-detection task on a captured POD photo. When faces are found, it
 * asks the user to continue or retake. Otherwise it rescales and reorients the photo on disk,
 * records the capture time, refreshes the proof button and may prompt for the next photo.
 * pageIndex is 1-based and maps to photoPaths[pageIndex - 1], and option is passed through to
 * applyExifOrientation and to the continue handler.
 */
package app.listeners;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public final class PhotoCaptureResultListener implements OnCompleteListener {
    public final SollavikPodActivity activity;
    public final int pageIndex, option;

    public PhotoCaptureResultListener(SollavikPodActivity sollavikPodActivity, int n2, int n3) {
        this.activity = sollavikPodActivity;
        this.pageIndex = n2;
        this.option = n3;
    }

    @Override
    public final void onComplete(Task callbackResult) {
        SollavikPodActivity sollavikPodActivity = this.activity;
        int n2 = this.pageIndex;
        int n3 = this.option;
        try {
            // A result that is not a List throws ClassCastException, which the outer catch reports
            // as a toast. A failed detection counts as no face.
            if (callbackResult.isSuccessful() && !((List) callbackResult.getResult()).isEmpty()) {
                AlertDialog alertDialog = new AlertDialog.Builder(sollavikPodActivity).create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_face_detected);
                alertDialog.setMessage(sollavikPodActivity.resources.getString(R.string.alertdialog_message_face_detected));
                // Not cancelable, so the user must choose Continue (positive) or Retake (negative).
                alertDialog.setCancelable(false);
                // Continue hands the page and option to PhotoSaveClickListener, so in that case
                // the save happens there and not in the branch below.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, sollavikPodActivity.resources.getString(R.string.button_continue), new PhotoSaveClickListener(sollavikPodActivity, n2, n3));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, sollavikPodActivity.resources.getString(R.string.button_retake), new PodDialogClickListener3(sollavikPodActivity, 1));
                alertDialog.show();
            } else {
                try {
                    // pageIndex 1 reads photoPaths[0]. A page outside 1 to length throws here and
                    // again in the inner catch, so it ends in the outer toast.
                    String string2 = sollavikPodActivity.photoPaths[n2 - 1];
                    // The file is loaded scaled to config.photoSize, reoriented, and then written
                    // back over the same path as a JPEG at quality 90.
                    Bitmap bitmap = SollavikUtil.applyExifOrientation(SollavikUtil.loadScaledBitmap(string2, sollavikPodActivity.config.photoSize), n3);
                    FileOutputStream fileOutputStream = new FileOutputStream(sollavikPodActivity.photoPaths[n2 - 1]);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.close();
                    sollavikPodActivity.showSnackbar(sollavikPodActivity.resources.getString(R.string.darryl_action_photo_proof_captured) + " " + n2);
                    sollavikPodActivity.updateProofButton();
                    // The capture time and the modified flag are set only after the rewrite,
                    // snackbar and button refresh have all succeeded.
                    sollavikPodActivity.photoTakenTimes[n2 - 1] = System.currentTimeMillis();
                    sollavikPodActivity.modified = true;
                    // The next-photo prompt gets source "c", in contrast to the "g" that
                    // PhotoPickListener passes for gallery picks.
                    if (sollavikPodActivity.shouldPromptNextPhoto(n2, sollavikPodActivity.photoPaths.length)) {
                        sollavikPodActivity.promptNextPhoto("c", n2);
                    }
                }
                catch (Exception exception) {
                    // A failed rewrite deletes the page's file, so the page is left with no photo;
                    // a failed delete is only logged.
                    Log.e("SollavikPodActivity", exception.toString());
                    if (new File(sollavikPodActivity.photoPaths[n2 - 1]).exists()) {
                        File file = new File(sollavikPodActivity.photoPaths[n2 - 1]);
                        if (!file.delete()) {
                            Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(sollavikPodActivity.appContext, exception.toString(), 0).show();
            Log.e("SollavikPodActivity", exception.toString());
        }
    }

}
