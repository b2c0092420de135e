/*
 * Runs when the user confirms removing one photo proof. It shows a snackbar with the photo number
 * and clears podImagePath if it pointed at that photo. It then deletes the file, refreshes the
 * proof button, zeroes that slot's capture time and marks the POD as modified.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.sollavik.app.R;

import java.io.File;

public final class PhotoProofRemoveListener implements DialogInterface.OnClickListener {
    public final PodMenuItemClickListener host;
    /**
     * index appears only in the snackbar text. position picks the slot in photoPaths and
     * photoTakenTimes and must be a valid index in both arrays.
     */
    public final int index;
    public final int position;

    public PhotoProofRemoveListener(PodMenuItemClickListener podMenuItemClickListener, int index, int position) {
        this.host = podMenuItemClickListener;
        this.index = index;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PodMenuItemClickListener podMenuItemClickListener = this.host;
        int index = this.index;
        final int position = this.position;
        podMenuItemClickListener.activity.showSnackbar(podMenuItemClickListener.activity.resources.getString(R.string.darryl_action_photo_proof_removed) + " " + index);
        // This check runs before the file is deleted, so the activity stops using this path as its
        // main image at the same time the photo is removed.
        if (podMenuItemClickListener.activity.podImagePath.equals(podMenuItemClickListener.activity.photoPaths[position])) {
            podMenuItemClickListener.activity.podImagePath = "";
        }
        File file = new File(podMenuItemClickListener.activity.photoPaths[position]);
        // A failed delete is only logged. The path check above and the slot reset below still
        // happen.
        if (!file.delete()) {
            Log.e("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
        }
        podMenuItemClickListener.activity.updateProofButton();
        podMenuItemClickListener.activity.photoTakenTimes[position] = 0L;
        podMenuItemClickListener.activity.modified = true;
    }
}
