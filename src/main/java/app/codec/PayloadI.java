package app.codec;

/**
 * The record that MapEncoderK encodes.
 */
public final class PayloadI {
}
