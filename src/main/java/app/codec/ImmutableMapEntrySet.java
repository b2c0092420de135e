/*
 * Presents the entries of an ImmutableMap as a read-only set whose size is fixed at construction.
 * Iteration and array copying both go through an entry list that is built from this set on first
 * use and kept in cachedList, so both share one instance. Membership is decided by looking the
 * entry's key up in the map.
 */
package app.codec;

import java.util.Iterator;
import java.util.Map;

import javax.annotation.CheckForNull;

public final class ImmutableMapEntrySet extends ImmutableViewSet {
    public final transient ImmutableMap map;

    @Override
    public final int copyIntoArray(Object[] dst, int offset) {
        // The first call to either copyIntoArray or iterator builds the entry list and caches it;
        // every later call reuses that list.
        ImmutableViewList list = this.cachedList;
        if (list == null) {
            list = new ImmutableEntryList(this);
            this.cachedList = list;
        }
        return list.copyIntoArray(dst, offset);
    }

    @Override
    public final Iterator iterator() {
        ImmutableViewList list = this.cachedList;
        if (list == null) {
            list = new ImmutableEntryList(this);
            this.cachedList = list;
        }
        return list.listIterator(0);
    }
    public final transient Object[] entries;

    /**
     * Supplied by the caller rather than counted from entries, so size() reports exactly what was
     * passed in.
     */
    public final transient int size;

    public ImmutableMapEntrySet(ImmutableMap map, Object[] entries, int size) {
        this.map = map;
        this.entries = entries;
        this.size = size;
    }

    @Override
    public final boolean contains(@CheckForNull Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key. An entry (k, null) therefore always returns false.
            if (value != null && value.equals(map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int size() {
        return size;
    }
}
