package app.listeners;

import com.sollavik.app.SollavikMainActivity;

import a6.Callback;
import a6.CallbackResult;
import h9.CheckItem;

import java.util.List;

/**
 * Closes cam once the callback completes, whatever the result. The activity argument is not kept.
 */
public class CameraCloseListener implements Callback<List<CheckItem>> {
    public final androidx.camera.core.l_2 cam;

    public CameraCloseListener(SollavikMainActivity activity, androidx.camera.core.l_2 cam) {
        this.cam = cam;
    }

    @Override
    public void onComplete(CallbackResult<List<CheckItem>> cr) {
        this.cam.close();
    }
}
