/*
 * An indexed view whose element at index i is the value at position i of the given
 * DialogListeners, read through DialogListeners.valueAt.
 */
package app.codec;

import support.IndexedIterator;

public final class KeyedValueList extends IndexedIterator {
   public final DialogListeners backing;

   public KeyedValueList(DialogListeners map) {
      super(map);
      this.backing = map;
   }

   @Override
   public final Object get(int index) {
      return DialogListeners.valueAt(this.backing, index);
   }
}
