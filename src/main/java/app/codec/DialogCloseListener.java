/*
 * Validates an index against a size so the list views in this package fail with one uniform
 * message instead of reading past their arrays.
 */
package app.codec;

/**
 * Index check shared by the app.codec lists.
 */
public final class DialogCloseListener {

    /**
     * Returns index when it lies in 0 to size-1. Otherwise throws IndexOutOfBoundsException naming
     * desc, the index and the size.
     */
    public static int checkIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            // With index 5, size 5 and desc "index" the message reads "index (5) must be in 0..4";
            // a size of 0 rejects every index and prints "0..-1".
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in 0.." + (size - 1));
        }
        return index;
    }
}
