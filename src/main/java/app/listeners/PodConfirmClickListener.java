/*
 * Closes the given dialog if it is still showing, then calls
 * SollavikPodActivity.leaveDemoAndStartSollavik with the activity held by the callback. The dialog
 * is closed before that call.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikPodActivity;

public final class PodConfirmClickListener
  implements View.OnClickListener
{
  public final SollavikPodActivity.PodActivityCallback listener;
  public final AlertDialog dialog;
  @Override
  public final void onClick(View view)
  {
    SollavikPodActivity.PodActivityCallback lightInstance = listener;
    AlertDialog darkInstance = dialog;

    if (darkInstance.isShowing())
      darkInstance.dismiss();
    SollavikPodActivity.leaveDemoAndStartSollavik(lightInstance.activity);
  }

  public PodConfirmClickListener(SollavikPodActivity.PodActivityCallback listener, AlertDialog dialog) {
   this.listener = listener;

   this.dialog = dialog;
  }
}
