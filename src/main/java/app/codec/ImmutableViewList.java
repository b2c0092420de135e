/*
 * Gives the read-only view lists a bulk copy built on the subclass's get and size.
 */
package app.codec;

import java.util.AbstractList;

/**
 * Read-only list behind the app.codec views. Subclasses give get and size.
 */
public abstract class ImmutableViewList extends AbstractList<Object> {

    /**
     * Copies every element into dst, starting at offset, and returns the index after the last
     * element copied.
     */
    public int copyIntoArray(Object[] dst, int offset) {
        int size = size();
        for (int i = 0; i < size; i++) {
            // dst must have room up to offset+size-1. For example, size 3 at offset 2 fills slots
            // 2 to 4 and returns 5.
            dst[offset + i] = get(i);
        }
        return offset + size;
    }
}
