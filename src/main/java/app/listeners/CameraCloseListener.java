/*
 * Closes the camera image frame once barcode scanning of it completes, whether it succeeded or
 * failed, releasing the frame so the camera can deliver further images.
 */
package app.listeners;

import com.sollavik.app.SollavikMainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public class CameraCloseListener implements OnCompleteListener<List<Barcode>> {
    public final androidx.camera.core.ImageProxy cam;

    public CameraCloseListener(SollavikMainActivity activity, androidx.camera.core.ImageProxy cam) {
        this.cam = cam;
    }

    @Override
    public void onComplete(Task<List<Barcode>> cr) {
        this.cam.close();
    }
}
