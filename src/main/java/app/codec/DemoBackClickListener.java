package app.codec;

/**
 * The record that MapEncoderE encodes.
 */
public final class DemoBackClickListener {
}
