package app.codec;

import java.util.AbstractMap;

/**
 * Map whose entries are fixed when it is built; ImmutableMapEntrySet and ImmutableMapValues are
 * its views.
 */
public abstract class ImmutableMap extends AbstractMap<Object, Object> {
}
