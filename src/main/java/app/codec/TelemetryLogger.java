package app.codec;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import common.TelemetryClient;
import common.TelemetryConfig;
import common.TelemetryEvent;
import common.TelemetryPayload;
import service.TelemetryClientImpl;
import support.TimestampCallback;
import tasks.CallbackResult;
import tasks.Executors2;
import tasks.PendingTask;

/**
 * Sends at most one telemetry event per 30-minute window. The window is measured with
 * elapsedRealtime, so wall-clock changes don't shift it.
 */
public final class TelemetryLogger {
    public final AtomicLong lastLogTime;
    public final TelemetryClient transport;

    public TelemetryLogger(Context context, String transportName) {
        // -1 means nothing has been logged yet, so the first call always sends.
        this.lastLogTime = new AtomicLong(-1L);
        TelemetryConfig options = new TelemetryConfig("mlkit:vision");
        this.transport = new TelemetryClientImpl(context, options);
    }

    /**
     * synchronized, so callers run the window check and the send one at a time.
     */
    public synchronized final void logEvent(int event, int barcodeCount, long startMillis, long endMillis) {
        long elapsed = SystemClock.elapsedRealtime();
        if (this.lastLogTime.get() == -1L || elapsed - this.lastLogTime.get() > TimeUnit.MINUTES.toMillis(30L)) {
            TelemetryClient transport = this.transport;
            TelemetryPayload request = new TelemetryPayload(
                    0,
                    Arrays.asList(new TelemetryEvent(event, barcodeCount, 0, startMillis, endMillis, null, null, 0))
            );

            CallbackResult<Void> task = ((TelemetryClientImpl) transport).log(request);
            // The elapsed time of this attempt is handed to the listener, which runs on
            // Executors2.EXECUTOR once the log task completes.
            TimestampCallback listener = new TimestampCallback(this, elapsed, 1);

            PendingTask<Void> pendingResult = (PendingTask) task;
            Objects.requireNonNull(pendingResult);
            pendingResult.addListener(Executors2.EXECUTOR, listener);
        }
    }
}
