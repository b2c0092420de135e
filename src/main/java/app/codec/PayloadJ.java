package app.codec;

/**
 * The record that MapEncoderL encodes.
 */
public final class PayloadJ {
}
