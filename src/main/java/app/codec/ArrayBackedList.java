/*
 * Exposes part of an object array as a read-only list. The element at position i is read from slot
 * offset + 2 * i, and length limits the valid indices.
 */
package app.codec;

import java.util.Objects;

public final class ArrayBackedList extends ImmutableViewList {
    public final transient int length;
    public final transient int offset;
    public final transient Object[] array;

    public ArrayBackedList(Object[] array, int offset, int length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        DialogCloseListener.checkIndex(index, length, "index");
        // The stride is two, so with offset 1, index 3 reads array[7]. A null in that slot throws
        // NullPointerException on the next line.
        Object element = this.array[index + index + offset];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return length;
    }
}
