package app;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.sollavik.app.SollavikMainActivity;

import java.util.List;

/**
 * Closes the analysed frame once the barcode scan of it has finished, successful or not, so the
 * analyzer receives the next frame.
 */
public final class ImageCloseListener implements OnCompleteListener<List<Barcode>> {
    public final SollavikMainActivity activity;
    public final ImageProxy imageProxy;

    public ImageCloseListener(SollavikMainActivity activity, ImageProxy imageProxy) {
        this.activity = activity;
        this.imageProxy = imageProxy;
    }

    @Override
    public void onComplete(Task<List<Barcode>> task) {
        imageProxy.close();
    }
}
