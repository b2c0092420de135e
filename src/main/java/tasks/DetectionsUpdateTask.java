package tasks;

import android.os.Handler;
import android.os.Looper;

import app.camera.NavigationMenuRunnable;
import app.listeners.PodItemClickListener;

/**
 * One runnable class for several screens; mode picks the work and the types target and payload are
 * cast to. Mode 9 runs off the UI thread for the POD navigation menu: it hands the chosen label,
 * with the job's address, back to the main thread, where NavigationMenuRunnable hides the loading
 * overlay and starts the navigation.
 */
public final class DetectionsUpdateTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public DetectionsUpdateTask(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 9: {
                PodItemClickListener listener = (PodItemClickListener) target;
                String label = (String) payload;
                new Handler(Looper.getMainLooper()).post(new NavigationMenuRunnable(listener, label, listener.activity.address, 1));
                return;
            }
        }
    }
}
