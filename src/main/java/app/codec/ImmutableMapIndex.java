package app.codec;

/**
 * ImmutableMap that holds a single entry.
 */
public abstract class ImmutableMapIndex extends ImmutableMap {
}
