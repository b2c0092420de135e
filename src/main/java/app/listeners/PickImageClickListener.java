/*
 * Opens the system image picker for a POD photo. It sets the activity's photoSource to "g" first
 * and uses pendingPhotoIndex as the request code, so the result can be matched to that page.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollavik.app.SollavikPodActivity;

public class PickImageClickListener implements DialogInterface.OnClickListener {
    public final SollavikPodActivity activity;

    public PickImageClickListener(SollavikPodActivity podActivity) {
        this.activity = podActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.photoSource = "g";
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        this.activity.startActivityForResult(intent, this.activity.pendingPhotoIndex);
    }
}
