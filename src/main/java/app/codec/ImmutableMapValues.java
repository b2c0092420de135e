/*
 * Wraps a list of values as a read-only collection tied to an ImmutableMap. Iteration and array
 * copying delegate to the list, the size comes from the map, and membership is a linear scan.
 */
package app.codec;

import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

public final class ImmutableMapValues extends ImmutableViewSet {
    public final transient ImmutableMap map;
    public final transient ImmutableViewList values;

    @Override
    public final int copyIntoArray(Object[] dst, int offset) {
        return values.copyIntoArray(dst, offset);
    }

    @Override
    public final Iterator iterator() {
        return values.listIterator(0);
    }

    @Override
    public final int size() {
        // The size is taken from the map, not from the values list, so the two must hold the same
        // number of elements for size() and iteration to agree.
        Objects.requireNonNull(map);
        return map.size();
    }

    public ImmutableMapValues(ImmutableMap map, ImmutableViewList values) {
        this.map = map;
        this.values = values;
    }

    @Override
    public final boolean contains(@CheckForNull Object object) {
        // Null is never reported as contained. Any other object is compared with each element in
        // iteration order until the first match, so the cost grows with the size.
        if (object != null) {
            for (Iterator it = iterator(); it.hasNext(); ) {
                if (object.equals(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }
}
