package app.codec;

/**
 * The record that MapEncoderD encodes.
 */
public final class PayloadD {
}
