/*
 * An AbstractList whose size is read from the wrapped map on every call, so it follows later
 * changes to the map; subclasses supply get.
 */
package support;

import java.util.AbstractList;
import java.util.Map;

/**
 * List read by index over the entries of a map; its size follows the map.
 */
public abstract class IndexedIterator extends AbstractList<Object> {
    public final Map<?, ?> map;

    public IndexedIterator(Map<?, ?> map) {
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }
}
