/*
 * Each caller passes its own mode number, but every branch ends in dismiss, so the mode only
 * decides whether isShowing is checked first.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Dismisses the given dialog; the default mode only when it is still showing.
 */
public final class PodDialogClickListener
  implements View.OnClickListener
{
  /**
   * Modes 0 to 3 behave identically, so callers can pass any of them interchangeably.
   */
  public final int mode;
  public final AlertDialog dialog;
  @Override
  public final void onClick(View view)
  {

    switch (mode) {
      case 0: {
        dialog.dismiss();
        break;
      }
      case 1:
                dialog.dismiss();
                        break;
      case 2:
                    dialog.dismiss();
                        break;
      case 3:
                    dialog.dismiss();
                        break;
      default: {
        if (dialog.isShowing())
          dialog.dismiss();
        break;
      }
    }
  }

  public PodDialogClickListener(AlertDialog dialog, int mode) {
    this.mode = mode;

    this.dialog = dialog;
  }
}
