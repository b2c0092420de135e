/*
 * Base for the records the encoder sends. kind and flag are fixed at construction, and each
 * subclass writes its own encode for every mode it supports.
 */
package support;

/**
 * A record that app.codec.TransportEncoder sends. kind and flag pick the event type; encode gives
 * the record's bytes in the wire format of the given mode.
 */
public abstract class EncodableRecord {
    public final int kind;
    public final int flag;

    public EncodableRecord(int kind, int flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public abstract byte[] encode(int mode, boolean ignoreNullValues);
}
