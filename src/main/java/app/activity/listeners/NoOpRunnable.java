/*
 * Shared singleton Runnable whose run has no effect.
 */
package app.activity.listeners;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override // java.lang.Runnable
    public final void run() {
        // Intentionally does nothing
    }
}
