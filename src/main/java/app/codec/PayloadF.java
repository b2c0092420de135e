package app.codec;

/**
 * The record that MapEncoderG encodes.
 */
public final class PayloadF {
}
