/*
 * Camera image analyzer that discards every frame and asks for no default target resolution; the
 * activity passed to the constructor is not kept.
 */
package app.listeners;

import android.util.Size;

import com.sollavik.app.SollavikMainActivity;

public class CameraResolutionProvider implements androidx.camera.core.ImageAnalysis.Analyzer {

    public CameraResolutionProvider(SollavikMainActivity activity) {
    }

    @Override
    public Size getDefaultTargetResolution() {
        return null;
    }

    @Override
    public void analyze(androidx.camera.core.ImageProxy image) {
        // do nothing
    }
}
