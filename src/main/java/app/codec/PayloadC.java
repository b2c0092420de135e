package app.codec;

/**
 * The record that MapEncoderC encodes.
 */
public final class PayloadC {
}
