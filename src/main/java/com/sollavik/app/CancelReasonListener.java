/*
 * Handles a tap in the reason list that MenuActionListener opens when heading to a location is
 * cancelled. It closes that dialog and shows the chosen reason in a snackbar. Unless the reason is
 * the cancel item, it zeroes head on the order's stored DeliveryStop, building one when none
 * exists, and saves it. Outside demo mode it also saves a FailedDelivery carrying the reason.
 */
package com.sollavik.app;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import api.DeliveryStop;
import api.FailedDelivery;
import api.MenuOption;
import api.Order;

import app.events.SollavikUtil;
import app.events.GestureClickListener;

public class CancelReasonListener implements GestureClickListener.OnItemClickListener {
    public final MenuActionListener parent;
    public final ArrayList options;
    public final AlertDialog dialog;

    public CancelReasonListener(MenuActionListener parent, AlertDialog dialog, ArrayList options) {
        this.parent = parent;
        this.dialog = dialog;
        this.options = options;
    }

    @Override
    public void onItemClick(View view, int position) {
        dialog.dismiss();
        String reason = ((MenuOption) options.get(position)).description;
        String snackText = this.parent.owner.activity.getString(R.string.darryl_action_cancel_head_to_location) + " " + reason;
        this.parent.owner.activity.showSnackbar(snackText);
        // The reason text is compared with the cancel item label; only a different text leads to
        // any saved record.
        if (!reason.equals(this.parent.owner.activity.resources.getString(R.string.alertdialog_item_cancel))) {
            DeliveryStop pod = SollavikUtil.getPodById(this.parent.owner.activity.getApplicationContext(), this.parent.order.id);
            // A stored record with head at 0 makes MenuLongClickListener offer heading to the
            // location again.
            if (pod != null) {
                pod.head = 0L;
            } else {
                // options[0] of the order's config sets the length of the zero-filled long array
                // passed to the new record.
                int mediaLength = this.parent.order.config.options[0];
                long[] mediaSubmitted = new long[mediaLength];
                Order order = this.parent.order;
                pod = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null, null, null, null, null, mediaLength, 0L, 0L, 0L, 0L, 0L, mediaSubmitted, order.id, order.stat, "", "", "", "", order.items, 0L, 0L, System.currentTimeMillis(), 0, 0L, order.type, null, null, null, false, false, false, 0L, 0.0, 0.0);
            }
            SollavikUtil.savePodRecord(this.parent.owner.activity.getApplicationContext(), pod);
            if (!this.parent.owner.activity.demoMode) {
                FailedDelivery failedJob = new FailedDelivery(this.parent.order.id, System.currentTimeMillis(), "", reason, false, 0L, 0, 0L);
                SollavikUtil.saveHeadRecord(this.parent.owner.activity.getApplicationContext(), failedJob);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) { }
}
