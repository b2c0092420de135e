/*
 * Iterates a DialogListeners by slot index, reading keys and values at that index and checking
 * map.size on every hasNext, so entries removed through the iterator shorten the walk.
 */
package app.codec;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the entries of a DialogListeners straight from its arrays.
 */
public final class BackingEntryIterator implements Iterator<Object> {
    public final DialogListeners map;
    public int next;
    /**
     * -1 means no entry may be removed: before the first next and right after a remove.
     */
    public int last = -1;

    public BackingEntryIterator(DialogListeners map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return next < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = next++;
        // Each entry is a fresh immutable snapshot; calling setValue on it throws
        // UnsupportedOperationException.
        return new AbstractMap.SimpleImmutableEntry<>(map.keys[last], map.values[last]);
    }

    /**
     * The removed slot is filled with the last entry, which has not been visited yet, so it is
     * visited next.
     */
    @Override
    public void remove() {
        if (last == -1) {
            throw new IllegalStateException();
        }
        map.remove(map.keys[last]);
        next = last;
        last = -1;
    }
}
