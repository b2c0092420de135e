/*
 * A dialog click listener for the signature activity. Its constructor keeps no reference, and its
 * click runs no code.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikSignatureActivity;

public class SignatureDialogClickListener2 implements DialogInterface.OnClickListener {
    public SignatureDialogClickListener2(SollavikSignatureActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
