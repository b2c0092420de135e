package app;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.sollavik.app.SollavikMainActivity;

/**
 * Analyzer swapped in by stopCamera: frames are closed unread, so no barcode work is done while the
 * scan sheet is closed.
 */
public final class IdleImageAnalyzer implements ImageAnalysis.Analyzer {
    public final SollavikMainActivity activity;

    public IdleImageAnalyzer(SollavikMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void analyze(ImageProxy imageProxy) {
        imageProxy.close();
    }
}
