/*
 * A hash map that keeps its entries packed at the front of parallel arrays and chains buckets
 * through 1-based int links, so that 0 can mean "none". put appends at slot size and prepends the
 * new slot to its bucket chain, and indexOf walks that chain. Removal takes two steps in a fixed
 * order: DialogListeners2.removeFromHash unlinks the pair, then removeEntry moves the last entry
 * into the hole. The arrays start at 8 slots, double when full and have their chains rebuilt. The
 * fields are public because DialogListeners2 and the views read and write them directly.
 */
package app.codec;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Compact hash map. Entries sit at 0 to size-1 of the parallel keys and values arrays. table is an
 * int[] with, per hash bucket, 1 + the index of the bucket's first entry (0 for none); links holds,
 * per entry, 1 + the index of the next entry of its bucket (0 for none). The arrays are allocated
 * by the first put and released once the map is empty again.
 */
public class DialogListeners extends AbstractMap<Object, Object> {
    /**
     * Declared as Object but it only ever holds the int[] bucket heads, so every use casts it;
     * null means nothing is allocated.
     */
    public Object table;
    public int[] links;
    public Object[] keys;
    public Object[] values;
    /**
     * Counts the live entries, which is also the slot the next put fills, because the entries stay
     * packed.
     */
    public int size;

    /**
     * Mixes the high 16 bits into the low ones, because the mask keeps only the low bits. The mask
     * assumes tableLength is a power of two, which holds since tables start at 8 and only double.
     * Example: hash 65537 is 0x10001, XOR with 1 gives 0x10000, and masking with 7 gives bucket 0.
     * A null key always hashes to bucket 0.
     */
    public static int bucket(Object key, int tableLength) {
        int hash = key == null ? 0 : key.hashCode();
        return (hash ^ (hash >>> 16)) & (tableLength - 1);
    }

    public static Object valueAt(DialogListeners map, int index) {
        return map.values[index];
    }

    /**
     * The entries always live in the arrays here, so there is no delegate map.
     */
    public Map<Object, Object> delegateMap() {
        return null;
    }

    public boolean isUnallocated() {
        return table == null;
    }

    /**
     * Index of the last entry.
     */
    public int endIndex() {
        return size - 1;
    }

    /**
     * Index of the entry with the given key, or -1 when there is none.
     */
    public int indexOf(Object key) {
        if (table == null) {
            return -1;
        }
        int[] buckets = (int[]) table;
        // The head and each link store an index plus 1, so subtracting 1 gives -1 at the end of
        // the chain. link prepends, so newer entries are met first.
        for (int i = buckets[bucket(key, buckets.length)] - 1; i >= 0; i = links[i] - 1) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills the slot of an entry already unlinked by DialogListeners2.removeFromHash with the last
     * entry, so the entries stay at 0 to size-1.
     */
    public void removeEntry(int index, int endIndex) {
        int[] buckets = (int[]) table;
        if (index < endIndex) {
            int b = bucket(keys[endIndex], buckets.length);
            // The entry being moved is referenced either by its bucket head or by a predecessor's
            // link. That reference must be changed to index+1, or the chain would lead into the
            // slot cleared below.
            if (buckets[b] == endIndex + 1) {
                buckets[b] = index + 1;
            } else {
                int i = buckets[b] - 1;
                // Assumes endIndex is still in bucket b's chain; this holds because only the entry
                // at index was unlinked before the call.
                while (links[i] != endIndex + 1) {
                    i = links[i] - 1;
                }
                links[i] = index + 1;
            }
            keys[index] = keys[endIndex];
            values[index] = values[endIndex];
            // The moved entry keeps its successor, so the rest of its chain is untouched.
            links[index] = links[endIndex];
        }
        // The last slot is cleared so the arrays keep no reference to the removed pair; size is
        // not changed here.
        keys[endIndex] = null;
        values[endIndex] = null;
        links[endIndex] = 0;
    }

    /**
     * Releases the arrays once the map is empty.
     */
    public void compact() {
        // Dropping the arrays puts the map back in the unallocated state, so the next put starts
        // again at 8 slots.
        if (size == 0) {
            clear();
        }
    }

    @Override
    public void clear() {
        table = null;
        links = null;
        keys = null;
        values = null;
        size = 0;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) != -1;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        return index == -1 ? null : values[index];
    }

    @Override
    public Object put(Object key, Object value) {
        // An existing key only has its value replaced, and the old value is returned. The entry
        // keeps its slot and its place in the chain.
        int index = indexOf(key);
        if (index != -1) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        // First use allocates 8 slots. Once every slot is taken, grow doubles the arrays before
        // the append, so slot size always exists.
        if (table == null) {
            table = new int[8];
            links = new int[8];
            keys = new Object[8];
            values = new Object[8];
        } else if (size == keys.length) {
            grow();
        }
        // The new entry goes at the end, which keeps entries at 0 to size-1.
        index = size++;
        keys[index] = key;
        values[index] = value;
        link(index, (int[]) table);
        return null;
    }

    @Override
    public Object remove(Object key) {
        int index = indexOf(key);
        if (index == -1) {
            return null;
        }
        Object old = values[index];
        // Passes the pair that indexOf found to the entry-set view, so removal goes through the
        // view's remove with this exact key and value.
        entrySet().remove(new AbstractMap.SimpleImmutableEntry<>(key, old));
        return old;
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        return new MapEntrySetView(this);
    }

    @Override
    public java.util.Collection<Object> values() {
        return new KeyedValueList(this);
    }

    private void link(int index, int[] buckets) {
        int b = bucket(keys[index], buckets.length);
        links[index] = buckets[b];
        buckets[b] = index + 1;
    }

    private void grow() {
        // Doubling changes the bucket mask, so every chain is rebuilt from scratch. For example, a
        // mixed hash of 13 sits in bucket 5 of 8 but in bucket 13 of 16.
        int capacity = keys.length * 2;
        keys = java.util.Arrays.copyOf(keys, capacity);
        values = java.util.Arrays.copyOf(values, capacity);
        // A fresh links array is used because link refills every chain from empty in slot order.
        links = new int[capacity];
        int[] buckets = new int[capacity];
        for (int i = 0; i < size; i++) {
            link(i, buckets);
        }
        table = buckets;
    }
}
