package app.codec;

/**
 * The record that MapEncoderJ encodes.
 */
public final class PayloadH {
}
