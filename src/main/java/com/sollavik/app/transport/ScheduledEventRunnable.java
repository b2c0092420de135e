/*
 * A runnable that saves one event and requests an upload for its context as a single step under
 * the scheduler's synchronization guard.
 */
package com.sollavik.app.transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stores one event of a transport context and schedules the upload of that context, both inside
 * the scheduler's critical section.
 */
public final class ScheduledEventRunnable implements Runnable {
    public final TransportScheduler scheduler;
    public final TransportContext context;
    public final EventInternal event;

    public ScheduledEventRunnable(TransportScheduler scheduler, TransportContext context, EventInternal event) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        // Both calls run in one critical section of the guard, which keeps the store and the
        // scheduling request together.
        scheduler.guard.runCriticalSection(() -> {
            scheduler.eventStore.persist(context, event);
            scheduler.workScheduler.schedule(context, 1);
            // runCriticalSection expects a result, and null is returned because there is none.
            return null;
        });
    }
}
