/*
 * Unlinks one key/value pair from the bucket chains of a DialogListeners map without touching its
 * entry arrays. The caller then passes the returned index to DialogListeners.removeEntry to fill
 * the hole.
 */
package app.codec;

import java.util.Objects;

/**
 * Hash-chain removal for DialogListeners.
 */
public final class DialogListeners2 {

    /**
     * Unlinks the entry holding both key and value from its bucket chain and returns its index, or
     * returns -1 when no entry up to endIndex holds that pair. The arrays themselves are left for
     * DialogListeners.removeEntry.
     */
    public static int removeFromHash(Object key, Object value, int endIndex, Object table, int[] links, Object[] keys, Object[] values) {
        int[] buckets = (int[]) table;
        int b = DialogListeners.bucket(key, buckets.length);
        int previous = -1;
        // Follows the same 1-based links as DialogListeners.indexOf while remembering the previous
        // slot, and stops at the end of the chain or at the first index above endIndex.
        for (int i = buckets[b] - 1; i >= 0 && i <= endIndex; previous = i, i = links[i] - 1) {
            // Both key and value must match (Objects.equals, so nulls compare equal), which means
            // a key that now holds another value is not removed.
            if (Objects.equals(keys[i], key) && Objects.equals(values[i], value)) {
                if (previous == -1) {
                    // When the match is the head, the bucket takes over the match's successor.
                    // Otherwise the predecessor skips over it. links[i] itself is left for
                    // removeEntry to overwrite.
                    buckets[b] = links[i];
                } else {
                    links[previous] = links[i];
                }
                return i;
            }
        }
        return -1;
    }
}
