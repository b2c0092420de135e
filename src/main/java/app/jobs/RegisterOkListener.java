/*
 * OK listener for the registration server-unreachable dialog; clicking performs no extra work.
 */
package app.jobs;

import android.content.DialogInterface;

public class RegisterOkListener implements DialogInterface.OnClickListener {

    public RegisterOkListener(RegisterResultRunnable runnable){}

    public void onClick(DialogInterface dialog, int which) {}

}
