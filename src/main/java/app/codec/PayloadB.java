package app.codec;

/**
 * The record that MapEncoderB encodes.
 */
public final class PayloadB {
}
