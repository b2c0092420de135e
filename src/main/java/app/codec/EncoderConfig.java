/*
 * Selects which transport a TransportEncoder sends through, by a single int mode.
 */
package app.codec;

/**
 * Sending options of a TransportEncoder. mode() 0 sends through the json transport, any other
 * mode through the fallback one.
 */
public interface EncoderConfig {
    int mode();
}
