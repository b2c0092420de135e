package app.codec;

import android.content.Context;

import destination.TransportDestination;
import inject.ValueProvider;
import lazy.LazyValue;
import runtime.RuntimeHolder;
import support.EncodableRecord;
import support.FallbackTransportSupplier;
import support.PrimaryTransportSupplier;
import transport.EventTransport;
import transport.PayloadEncoding;
import transport.TransportEvent;
import transport.TransportMaker;

/**
 * Sends records over one of two transports picked by config.mode(). Mode 0 uses the primary stream
 * and any other mode uses the fallback.
 */
public final class TransportEncoder implements RecordSink {
    public final EncoderConfig config;
    public ValueProvider primaryStream;
    public final ValueProvider fallbackStream;

    public TransportEncoder(Context context, EncoderConfig config) {
        this.config = config;

        TransportDestination encoder = TransportDestination.INSTANCE;
        // Initialised before getInstance is called on the next line.
        RuntimeHolder.initialize(context);

        final TransportMaker transport = RuntimeHolder.getInstance().newFactory(encoder);

        // The primary stream is created only when the destination supports json. Otherwise it
        // stays null.
        if (TransportDestination.SUPPORTED_ENCODINGS.contains(new PayloadEncoding("json"))) {
            primaryStream = new LazyValue<>(new PrimaryTransportSupplier(transport, 1));
        }

        fallbackStream = new LazyValue<>(new FallbackTransportSupplier(transport, 1));
    }

    @Override
    public final void send(EncodableRecord event) {
        ValueProvider stream;

        if (config.mode() == 0) {
            stream = primaryStream;
            // In mode 0 without json support, the record is dropped without sending.
            if (stream == null) {
                return;
            }
        } else {
            stream = fallbackStream;
        }

        ((EventTransport) stream.get()).send(encodeRecord(config, event));
    }

    public static TransportEvent encodeRecord(EncoderConfig config, EncodableRecord event) {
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
        // A nonzero flag selects the flagged event. The payload is encoded with the config mode
        // and false.
        return (flag != 0) ? TransportEvent.ofFlagged(bytes) : TransportEvent.ofUnflagged(bytes);
    }
}
