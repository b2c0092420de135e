package app.codec;

/**
 * The record that MapEncoderF encodes.
 */
public final class PayloadE {
}
