/*
 * Handles the two-row photo-source menu for one slot. Row 0 starts the camera on the given path
 * after a permission check, and row 1 opens the image picker. The menu dialog is dismissed before
 * either action runs.
 */
package app.activity.listeners;

import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;
import app.events.GestureClickListener;
import com.sollavik.app.activity.MassPodActivity;

import app.events.SollavikUtil;

import java.util.Arrays;

public final class PhotoMenuItemClickListener implements GestureClickListener.OnItemClickListener {
    public final AlertDialog dialog;
    public final MassPodActivity activity;
    /**
     * Target file for a camera capture. The gallery row does not use it.
     */
    public final String photoPath;

    @Override
    public void onItemClick(View view, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        this.dialog.dismiss();

        if (position == 0) {
            String[] permissions;
            // From API 30 only the camera permission is needed. Below that, write storage is
            // needed too.
            if (Build.VERSION.SDK_INT >= 30) {
                permissions = new String[]{"android.permission.CAMERA"};
            } else {
                permissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
            }
            boolean hasPermissions = SollavikUtil.hasPermissions(this.activity, Arrays.copyOf(permissions, permissions.length));
            if (hasPermissions) {
                activity.capturePhoto(photoPath);

            } else {
                // Without the permissions, this only requests them with code 50485. No capture
                // starts from this tap.
                ActivityCompat.requestPermissions(activity, permissions, 50485);
            }
        } else if (position == 1) {
            try {
                // Exceptions from pickImage are logged and not rethrown. Positions other than 0
                // and 1 only close the menu.
                activity.pickImage();
            } catch (Exception e) {
                Log.e("MassPODActivity", "recyclerView photo action failed: ", e);
            }
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
    }

    public PhotoMenuItemClickListener(AlertDialog dialog, MassPodActivity activity, String photoPath) {
        super();
        this.dialog = dialog;
        this.activity = activity;
        this.photoPath = photoPath;
    }

}
