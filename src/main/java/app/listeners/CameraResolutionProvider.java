package app.listeners;

import android.util.Size;

import com.sollavik.app.SollavikMainActivity;

/**
 * The activity argument is not kept, and neither callback uses any state.
 */
public class CameraResolutionProvider implements androidx.camera.core.e_2.a_2 {

    public CameraResolutionProvider(SollavikMainActivity activity) {
    }

    @Override
    public Size b() {
        return null;
    }

    @Override
    public void g(androidx.camera.core.l_2 image) {
        // do nothing
    }
}
