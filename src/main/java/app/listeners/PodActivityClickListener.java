/*
 * Routes a click on the proof-of-delivery screen by mode: mode 0 asks the activity to confirm
 * exit, and any other mode dismisses its mandatory vehicle checklist dialog.
 */
package app.listeners;

import android.view.View;

import com.sollavik.app.SollavikPodActivity;

public final class PodActivityClickListener
  implements View.OnClickListener
{
  public final int mode;
  public final SollavikPodActivity activity;
  @Override
  public final void onClick(View view)
  {

    switch (mode) {
      case 0:activity.confirmExit();
        break;
      default:activity.mandatoryVehicleDialog.dismiss();
        break;
    }
  }

  public PodActivityClickListener(SollavikPodActivity activity, int mode) {
   this.mode = mode;
    this.activity = activity;
  }
}
