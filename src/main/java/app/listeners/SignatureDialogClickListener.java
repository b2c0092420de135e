/*
 * Dialog click listener for the signature screen; it keeps no reference to the activity it
 * receives and does nothing on a click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikSignatureActivity;

public class SignatureDialogClickListener implements DialogInterface.OnClickListener {
    public SignatureDialogClickListener(SollavikSignatureActivity sollavikSignatureActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
