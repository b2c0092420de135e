/*
 * Preset dialog button listeners, one per id, for neutral buttons that run no action of their own.
 * No branch touches the dialog or the pressed button, so the AlertDialog's own button handling
 * closes it after the callback. The class holds only a final id, so the static instances can be
 * shared across dialogs and screens.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.activity.VIChecklistActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VISignatureActivity;

public final class NeutralClickListener implements DialogInterface.OnClickListener {

    /**
     * Ids 0 to 6 are used once each; in onClick, id 6 and any id not listed there go through the
     * default branch.
     */
    public static final NeutralClickListener MAIN = new NeutralClickListener(0);
    public static final NeutralClickListener NOTE = new NeutralClickListener(1);
    public static final NeutralClickListener MASS_POD = new NeutralClickListener(2);
    public static final NeutralClickListener MASS_POD_2 = new NeutralClickListener(3);
    public static final NeutralClickListener CHECKLIST = new NeutralClickListener(4);
    public static final NeutralClickListener CHECKLIST_ITEM = new NeutralClickListener(5);
    public static final NeutralClickListener SIGNATURE = new NeutralClickListener(6);
    /** The name the mass POD dialogs (and the signature screen) use for a button that only closes. */
    public static final NeutralClickListener INSTANCE = MASS_POD;

    public final int id;

    public NeutralClickListener(int id) {
        this.id = id;
    }

    /**
     * Every case returns without acting on the dialog or on which, so closing is left entirely to
     * the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0: {
                {
                }
                return;
            }
            case 1: {
                {
                }
                return;
            }
            case 2: {
                {
                }
                return;
            }
            case 3: {
                {
                }
                return;
            }
            case 4: {
                {
                    String logTag = VIChecklistActivity.logTag;
                }
                return;
            }
            case 5: {
                {
                    String TAG = VIChecklistItemActivity.TAG;
                }
                return;
            }
            default: {
                {
                    String TAG = VISignatureActivity.TAG;
                }
            }
        }
    }
}
