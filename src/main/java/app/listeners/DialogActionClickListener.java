/*
 * Dispatches a dialog-button press to one of four actions, chosen by the mode number. Mode 0
 * starts the camera for a job photo, mode 1 opens sign-up, mode 2 closes a review dialog, and any
 * other mode finishes an inspection. The stored target is cast to the type its mode expects.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikJobActivity.CapturePhotoListener;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.PodReviewActivity;
import com.sollavik.app.activity.VIActivity;

import java.io.File;
import java.util.Objects;

import app.jobs.ResultHandler;

/**
 * DialogInterface click listeners.
 * Mode 0: launches image capture from SollavikJobActivity's CapturePhotoListener.
 * Mode 1: opens the dashboard registration in SollavikMainActivity.
 * Mode 2: dismisses PodReviewActivity's open dialog.
 * Other modes: finishes VIActivity with its result.
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    /**
     * 0, 1 and 2 select specific actions, and every other value finishes the inspection.
     */
    public final int mode;
    public final Object target;

    /**
     * The target's type must match the mode, or the cast in onClick fails.
     */
    public DialogActionClickListener(Object dialog, int i) {
        this.mode = i;
        this.target = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (mode == 0) {
            CapturePhotoListener listener = (CapturePhotoListener) target;
            Objects.requireNonNull(listener);
            try {
                // The camera app writes the full-size photo to the content URI for photoPath,
                // which the file provider serves under the given authority.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = new File(listener.activity.photoPath);
                Uri photoUri = FileProvider.getUriForFile(listener.activity.getApplicationContext(),
                        "com.sollavik.app.provider",
                        photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 3 is FLAG_GRANT_READ_URI_PERMISSION plus FLAG_GRANT_WRITE_URI_PERMISSION, which
                // lets the camera app write through the URI.
                captureIntent.addFlags(3);
                // Request code 0 identifies this capture when the activity's result callback runs.
                listener.activity.startActivityForResult(captureIntent, 0);
            } catch (ActivityNotFoundException e) {
                Log.e("SollavikJobActivity", e.getMessage());
                Toast.makeText(listener.activity.getApplicationContext(),
                        listener.activity.resources.getString(R.string.error_no_email_app_found), 0).show();
            }
        } else if (mode == 1) {
            SollavikMainActivity activity = (SollavikMainActivity) target;
            activity.openSignUpPage();
        } else if (mode == 2) {
            PodReviewActivity activity = (PodReviewActivity) target;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // The toolbar field holds the open dialog. It may be null, in which case the press
            // does nothing.
            androidx.appcompat.app.AppCompatDialog activeDialog = activity.toolbar;
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
        } else {
            VIActivity activity = (VIActivity) target;
            int dflt = app.jobs.AllChecklistsLoader.ResultHandler.DEFAULT_VALUE;
            Intrinsics.checkNotNullParameter(activity, "$activity");
            activity.finishWithResult();
        }
    }

}
