/*
 * Base of the read-only set views of an ImmutableMap, adding a bulk copy and a cached list view.
 */
package app.codec;

import java.util.AbstractSet;

/**
 * Read-only set behind the views of an ImmutableMap. cachedList holds the list view once a
 * subclass has built it.
 */
public abstract class ImmutableViewSet extends AbstractSet<Object> {
    /**
     * transient, so a serialized set does not carry the list, which is rebuilt when next needed.
     */
    public transient ImmutableViewList cachedList;

    /**
     * Copies every element into dst, starting at offset, and returns the index after the last
     * element copied.
     */
    public abstract int copyIntoArray(Object[] dst, int offset);
}
