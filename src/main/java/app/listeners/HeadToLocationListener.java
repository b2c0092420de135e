/*
 * Handles the dialog button that sends the driver to an order's address. It shows a snackbar, then
 * either opens an ETA lookup or records the order as the heading-to job, and finally may leave
 * select-next-location mode.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import api.Order;

import app.jobs.EtaLookupDialog;

public final class HeadToLocationListener implements DialogInterface.OnClickListener {
    public final SollavikMainActivity activity;
    public final Order item;

    public HeadToLocationListener(SollavikMainActivity sollavikMainActivity, Order item) {
        this.activity = sollavikMainActivity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        SollavikMainActivity mainActivity = this.activity;
        Order order = this.item;
        mainActivity.showSnackbar(mainActivity.getString(R.string.darryl_action_head_to_location));
        // With etaMode 1, ETA lookup opens and markHeadingTo is skipped. Other modes record the
        // job and, outside demo mode, leave mode 128.
        if (order.config.eta == 1) {
            // The dialog is constructed without keeping a reference. It receives the address, the
            // order id, the current time in milliseconds, the demo flag and the order's
            // adjustment.
            new EtaLookupDialog(mainActivity, order.address, order.id, System.currentTimeMillis(), mainActivity.demoMode, order.config.adjustment);
            // Unlike the markHeadingTo path, this path does not check the demo flag, so mode 128
            // is left even in demo mode.
            if (mainActivity.currentMode != 128) return;
            mainActivity.exitSelectNextLocationMode();
            return;
        }
        // markHeadingTo runs even in demo mode; only the mode exit below is skipped there.
        mainActivity.markHeadingTo(order);
        if (mainActivity.demoMode) return;
        if (mainActivity.currentMode != 128) return;
        mainActivity.exitSelectNextLocationMode();
    }
}
