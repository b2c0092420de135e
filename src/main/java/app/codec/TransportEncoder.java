/*
 * Sends encoded records through the Google datatransport runtime to the CCT destination under the
 * FIREBASE_ML_SDK transport name. The constructor initializes the runtime and prepares lazily
 * created byte-array transports: a JSON one only when the destination supports JSON, and a proto
 * one in every case. send chooses a transport from the config's mode, and encodeRecord turns each
 * record into a data or telemetry event.
 */
package app.codec;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;
import support.EncodableRecord;

public final class TransportEncoder implements RecordSink {
    public final EncoderConfig config;
    /**
     * Stays null when the destination lacks JSON support, and send then drops mode-0 records.
     */
    public Provider<Transport<byte[]>> primaryStream;
    public final Provider<Transport<byte[]>> fallbackStream;

    public TransportEncoder(Context context, EncoderConfig config) {
        this.config = config;

        CCTDestination encoder = CCTDestination.INSTANCE;
        TransportRuntime.initialize(context);

        final TransportFactory transport = TransportRuntime.getInstance().newFactory(encoder);

        if (encoder.getSupportedEncodings().contains(Encoding.of("json"))) {
            // Lazy defers getTransport until the first get() call. The identity transformer passes
            // the already encoded bytes through unchanged.
            primaryStream = new Lazy<>(() -> transport.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("json"), bytes -> bytes));
        }

        fallbackStream = new Lazy<>(() -> transport.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("proto"), bytes -> bytes));
    }

    @Override
    public final void send(EncodableRecord event) {
        Provider<Transport<byte[]>> stream;

        // Mode 0 selects the JSON stream, and any other mode selects the proto stream.
        if (config.mode() == 0) {
            stream = primaryStream;
            if (stream == null) {
                return;
            }
        } else {
            stream = fallbackStream;
        }

        stream.get().send(encodeRecord(config, event));
    }

    public static Event<byte[]> encodeRecord(EncoderConfig config, EncodableRecord event) {
        final int mode = config.mode();
        final int flag;

        // Both record kinds read the same flag.
        switch (event.kind) {
            case 0: {
                flag = event.flag;
                break;
            }
            default: {
                flag = event.flag;
                break;
            }
        }

        byte[] bytes = event.encode(mode, false);
        // A nonzero flag, such as 1, sends the bytes as a data event, while 0 sends them as
        // telemetry.
        return (flag != 0) ? Event.ofData(bytes) : Event.ofTelemetry(bytes);
    }
}
