/*
 * Presents an ImmutableMapEntrySet's flat array of alternating keys and values as a list of
 * immutable entries, creating each entry on demand.
 */
package app.codec;

import java.util.AbstractMap;
import java.util.Objects;

/**
 * List view of an ImmutableMapEntrySet. Keys and values alternate in the entries array, so entry
 * i is built from slots 2i and 2i+1.
 */
public final class ImmutableEntryList extends ImmutableViewList {
    public final ImmutableMapEntrySet entrySet;

    public ImmutableEntryList(ImmutableMapEntrySet entrySet) {
        this.entrySet = entrySet;
    }

    @Override
    public Object get(int index) {
        DialogCloseListener.checkIndex(index, entrySet.size, "index");
        // index+index is 2*index, so entry 3 reads slots 6 and 7.
        Object key = entrySet.entries[index + index];
        Object value = entrySet.entries[index + index + 1];
        // A null key or value in the backing array throws NullPointerException instead of
        // producing an entry.
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    @Override
    public int size() {
        return entrySet.size;
    }
}
