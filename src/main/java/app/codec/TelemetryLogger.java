/*
 * Sends method-invocation records to the Play services telemetry client for the mlkit:vision API,
 * throttled on the elapsed-realtime clock. logEvent logs only when no time has been recorded yet
 * or more than thirty minutes have passed. The recorded time is set by a completion listener, so
 * calls made before a pending log completes still see the old value.
 */
package app.codec;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLogging;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class TelemetryLogger {
    /**
     * Holds the elapsed-realtime milliseconds of the last completed log attempt, or -1 before any
     * attempt has completed.
     */
    public final AtomicLong lastLogTime;
    public final TelemetryLoggingClient transport;

    public TelemetryLogger(Context context, String transportName) {
        this.lastLogTime = new AtomicLong(-1L);
        TelemetryLoggingOptions options = TelemetryLoggingOptions.builder().setApi("mlkit:vision").build();
        this.transport = TelemetryLogging.getClient(context, options);
    }

    public synchronized final void logEvent(int event, int barcodeCount, long startMillis, long endMillis) {
        long elapsed = SystemClock.elapsedRealtime();
        // For example, with a last time of 1,000,000 ms and a current time of 2,800,001 ms, the
        // gap just exceeds 1,800,000 ms, so the event is logged. A gap of exactly 1,800,000 ms is
        // skipped.
        if (this.lastLogTime.get() == -1L || elapsed - this.lastLogTime.get() > TimeUnit.MINUTES.toMillis(30L)) {
            TelemetryLoggingClient transport = this.transport;
            TelemetryData request = new TelemetryData(
                    0,
                    Arrays.asList(new MethodInvocation(event, barcodeCount, 0, startMillis, endMillis, null, null, 0))
            );

            Task<Void> task = transport.log(request);
            // The elapsed time of this attempt is handed to the listener, which runs on
            // TaskExecutors.MAIN_THREAD once the log task completes.
            OnCompleteListener<Void> listener = completed -> this.lastLogTime.set(elapsed);

            Task<Void> pendingResult = task;
            Objects.requireNonNull(pendingResult);
            pendingResult.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        }
    }
}
