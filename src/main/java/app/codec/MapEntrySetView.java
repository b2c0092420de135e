/*
 * Presents the entries of a DialogListeners store as a mutable set view. Iteration, membership and
 * removal first ask the store for a delegate map. When a delegate exists, the call goes straight
 * to that map's entry set; otherwise it works on the store's own hash table and its parallel
 * arrays of links, keys and values. Clearing and size always go to the store, and the view keeps
 * no state of its own beyond that reference.
 */
package app.codec;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckForNull;

public final class MapEntrySetView extends AbstractSet {
    public final DialogListeners backing;

    public MapEntrySetView(DialogListeners map) {
        this.backing = map;
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final Iterator iterator() {
        DialogListeners listeners = this.backing;
        Map map = listeners.delegateMap();
        // Without a delegate map, iteration walks the store's own arrays through a
        // BackingEntryIterator.
        return map != null ? map.entrySet().iterator() : new BackingEntryIterator(listeners);
    }

    @Override
    public final boolean contains(@CheckForNull Object object) {
        Map map = this.backing.delegateMap();
        if (map != null) {
            return map.entrySet().contains(object);
        } else if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            // An index of -1 means the key is absent. Otherwise the stored value must equal the
            // entry's value, and Objects.equals treats two nulls as equal.
            int index = this.backing.indexOf(entry.getKey());
            if (index != -1 && Objects.equals(DialogListeners.valueAt(this.backing, index), entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean remove(@CheckForNull Object object) {
        Map map = this.backing.delegateMap();
        if (map != null) {
            return map.entrySet().remove(object);
        } else if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            DialogListeners listeners = this.backing;
            // An unallocated store has nothing to remove, so this returns before the null checks
            // below, which require the table and arrays to exist.
            if (listeners.isUnallocated()) {
                return false;
            } else {
                int endIndex = listeners.endIndex();
                Object key = entry.getKey();
                Object value = entry.getValue();
                Object table = this.backing.table;
                Objects.requireNonNull(table);
                int[] links = this.backing.links;
                Objects.requireNonNull(links);
                Object[] keys = this.backing.keys;
                Objects.requireNonNull(keys);
                Object[] values = this.backing.values;
                Objects.requireNonNull(values);
                // A result of -1 means no slot held both this key and this value. Any other result
                // is the slot index passed to removeEntry.
                int index = DialogListeners2.removeFromHash(key, value, endIndex, table, links, keys, values);
                if (index == -1) {
                    return false;
                } else {
                    // The slot is removed first, then the count drops by one, and compact runs
                    // only after the count has been updated.
                    this.backing.removeEntry(index, endIndex);
                    listeners.size--;
                    listeners.compact();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int size() {
        return this.backing.size();
    }
}
