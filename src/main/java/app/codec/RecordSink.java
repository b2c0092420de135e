/*
 * Accepts EncodableRecord objects handed over for sending.
 */
package app.codec;

import support.EncodableRecord;

/**
 * Takes records to send.
 */
public interface RecordSink {
    void send(EncodableRecord event);
}
