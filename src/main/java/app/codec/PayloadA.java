package app.codec;

/**
 * The record that MapEncoderA encodes.
 */
public final class PayloadA {
}
