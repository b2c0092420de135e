/*
 * Shared singleton Runnable whose run does nothing, for callers needing one.
 */
package app.listeners;


/**
 * Placeholder runnable doing nothing.
 */
public final class PlaceholderRunnable implements Runnable {
    public static final PlaceholderRunnable INSTANCE = new PlaceholderRunnable();

    @Override
    public final void run() {
    }
}
