package app.codec;

/**
 * The record that MapEncoderH encodes.
 */
public final class PayloadG {
}
