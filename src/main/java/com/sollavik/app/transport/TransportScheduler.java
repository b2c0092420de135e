/*
 * Holds the collaborators that the transport dispatch path shares: an executor, the backend
 * registry, the event store, the work scheduler and the synchronization guard. It has no behaviour
 * of its own. Every field is final and is set once in the constructor, so runnables such as
 * ScheduledEventRunnable read them directly.
 */
package com.sollavik.app.transport;

import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Schedules transport events. app.camera.DispatchRunnable looks up an event's backend in
 * backendRegistry and hands a ScheduledEventRunnable to executor, which stores the event and
 * schedules its upload.
 */
public final class TransportScheduler {
    /**
     * The logger is named after TransportRuntime, so its messages appear under that class name.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;
    /**
     * ScheduledEventRunnable runs its store and schedule calls inside this guard's critical
     * section.
     */
    public final SynchronizationGuard guard;

    public TransportScheduler(Executor executor, BackendRegistry backendRegistry, EventStore eventStore,
                              WorkScheduler workScheduler, SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.guard = guard;
    }
}
