package app.codec;

/**
 * The status that a ResultKey holds.
 */
public final class ResultStatus {
}
