/*
 * Dialog button action chosen by index: index 0 closes the proof screen with its current status,
 * and any other index opens the system image picker.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollavik.app.SollavikPodActivity;

public final class PodDialogClickListener4 implements DialogInterface.OnClickListener {

    public final int index;
    public final SollavikPodActivity activity;

    public PodDialogClickListener4(SollavikPodActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0:
                SollavikPodActivity activity = this.activity;
                activity.finishWithCurrentStatus();
                break;
            default: // launches the gallery app to pick an image
                // Marks the photo source as the gallery and uses pendingPhotoIndex as the request
                // code, so the picker's result arrives with that index.
                this.activity.photoSource = "g";
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                this.activity.startActivityForResult(intent, this.activity.pendingPhotoIndex);
                break;
        }
    }
}
