/*
 * Dialog button listeners tagged with an index, offered as six shared instances numbered 0 to 5. A
 * click runs no code, so callers can tell them apart only by instance or index.
 */
package app.listeners;

import android.content.DialogInterface;

public final class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    public static final IndexedDialogClickListener mainOne = new IndexedDialogClickListener(0);
    public static final IndexedDialogClickListener mainTwo = new IndexedDialogClickListener(1);
    public static final IndexedDialogClickListener noteAction = new IndexedDialogClickListener(2);
    public static final IndexedDialogClickListener podAction = new IndexedDialogClickListener(3);
    public static final IndexedDialogClickListener massPodAction = new IndexedDialogClickListener(4);
    public static final IndexedDialogClickListener defaultAction = new IndexedDialogClickListener(5);

    /**
     * Fixed at construction, so each static instance keeps the same value wherever it is used.
     */
    public final int index;

    public IndexedDialogClickListener(final int index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing to do on click.
    }
}
