package app.codec;

/**
 * The record that MapEncoderI encodes.
 */
public final class RefreshTimer {
}
