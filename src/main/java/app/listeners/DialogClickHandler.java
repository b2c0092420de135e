package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikReviewActivity;

import androidx.appcompat.app.AlertDialog;

/**
 * Delegate for DialogInterface.OnClickListener.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /* Target mode */
    public final int mode;

    /* Target */
    public final Object target;

    /**
     * The type of o must match o_mode: 0 expects a SollavikNoteActivity and any other value an
     * AlertDialog. A mismatch throws ClassCastException only when the button is clicked.
     */
    public DialogClickHandler(Object o, int o_mode) {
        mode = o_mode;
        target = o;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                SollavikNoteActivity ctx = (SollavikNoteActivity) target;

                Intent intent = new Intent(ctx, SollavikReviewActivity.class);
                intent.putExtra("mode", 32);
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                break;
            default:
                AlertDialog alertDialog = (AlertDialog) target;
                alertDialog.dismiss();
                break;
        }
    }
}
