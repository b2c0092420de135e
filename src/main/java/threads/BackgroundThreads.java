/*
 * Static helper only: the private constructor stops instances, and each call creates and starts a
 * new thread with its own looper.
 */
package threads;

import android.os.HandlerThread;

/**
 * Starts the named HandlerThread that a background task hands to its Handler.
 */
public final class BackgroundThreads {

    private BackgroundThreads() {
    }

    /** A new HandlerThread of this name, already started. */
    public static HandlerThread startHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }
}
