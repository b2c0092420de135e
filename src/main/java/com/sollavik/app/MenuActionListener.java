/*
 * Reacts to a tap on one entry of the per-job menu built by MenuLongClickListener. It identifies
 * the entry by comparing its description with resource strings, so the labels here must match
 * those used to build the list. Opening a job goes to startPodActivity; heading to a location
 * either opens an ETA lookup or marks the order; cancelling it opens a second list handled by
 * CancelReasonListener; reattempting asks for confirmation through ReattemptConfirmListener. The
 * text and WhatsApp entries stamp texted on the order's stored DeliveryStop, save it, then start
 * an EtaRetrievalTask with a message template and channel name.
 */
package com.sollavik.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.MenuOption;
import api.Order;

import app.adapter.MenuOptionAdapter;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.jobs.EtaLookupDialog;
import app.jobs.EtaRetrievalTask;
import app.listeners.AlertDismissClickListener;
import app.listeners.BarcodeUtils;

import java.util.ArrayList;

import api.DeliveryStop;

public class MenuActionListener implements GestureClickListener.OnItemClickListener {
    public final MenuLongClickListener owner;
    public final ArrayList options;
    public final Order order;
    public final AlertDialog dialog;

    public MenuActionListener(MenuLongClickListener owner, AlertDialog dialog, ArrayList options, Order order) {
        this.owner = owner;
        this.dialog = dialog;
        this.options = options;
        this.order = order;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Dismissing first means an entry that matches no label below only closes the menu.
        this.dialog.dismiss();
        String action = ((MenuOption) this.options.get(position)).description;
        if (action.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_open))) {
            // The third argument to startPodActivity is the submitting flag, raised to true when
            // not submitting and the order is linked to a job still open. Example: an order of
            // type "d" that is "In Progress", with linkedId pointing to a job whose stat is "Not
            // Collected", is opened with true; if getJobById returns null or the linked job has
            // another stat, false is passed.
            if (!this.owner.activity.submitting) {
                Order childJob;
                // The && chain short-circuits, so getJobById runs only after the linkedId, type
                // and stat checks pass, and childJob is assigned only then.
                if (!this.order.linkedId.isEmpty() && this.order.type.equals("d") && this.order.stat.equals("In Progress") && (childJob = SollavikUtil.getJobById(this.owner.activity.getApplicationContext(), this.order.linkedId)) != null && (childJob.stat.equals("In Progress") || childJob.stat.equals("Not Collected")))
                    this.owner.activity.startPodActivity(this.order, this.owner.activity.demoMode, true);
                else
                    this.owner.activity.startPodActivity(this.order, this.owner.activity.demoMode, this.owner.activity.submitting);
            } else
                this.owner.activity.startPodActivity(this.order, this.owner.activity.demoMode, this.owner.activity.submitting);
        } else if (action.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_head_to_location))) {
            this.owner.activity.showSnackbar(this.owner.activity.getString(R.string.darryl_action_head_to_location));
            // Mode 1 looks up an ETA through a dialog. Any other value calls markHeadingTo
            // directly.
            if (this.order.config.eta == 1)
                new EtaLookupDialog(this.owner.activity, this.order.address, this.order.id, System.currentTimeMillis(), this.owner.activity.demoMode, this.order.config.adjustment);
            else
                this.owner.activity.markHeadingTo(this.order);
        } else if (action.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_cancel_head_to_location))) {
            // Four fixed reasons fill a second mini menu built the same way as the main one;
            // CancelReasonListener receives this listener as parent, which gives it the order and,
            // through owner, the activity.
            ArrayList<MenuOption> reasonOptions = new ArrayList<MenuOption>();
            reasonOptions.add(new MenuOption(this.owner.activity.resources.getString(R.string.alertdialog_item_traffic_jam), R.drawable.onboarding_default_dot));
            reasonOptions.add(new MenuOption(this.owner.activity.resources.getString(R.string.alertdialog_item_change_route), R.drawable.onboarding_default_dot));
            reasonOptions.add(new MenuOption(this.owner.activity.resources.getString(R.string.alertdialog_item_out_of_time), R.drawable.onboarding_default_dot));
            reasonOptions.add(new MenuOption(this.owner.activity.resources.getString(R.string.alertdialog_item_bad_weather), R.drawable.onboarding_default_dot));
            View reasonMenu = this.owner.activity.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
            AlertDialog.Builder reasonBuilder = new AlertDialog.Builder(this.owner.activity);
            reasonBuilder.setView(reasonMenu);
            AlertDialog reasonDialog = reasonBuilder.create();
            // The close icon is looked up through the styling helper and wired to dismiss the
            // reason dialog.
            ImageView closeBtn = (ImageView) BarcodeUtils.styleDialogAndFindView(reasonDialog, android.R.color.transparent, 80, reasonMenu, R.id.ivCloseMenu);
            closeBtn.setOnClickListener(new AlertDismissClickListener(reasonDialog, 0));
            RecyclerView rvOptions = (RecyclerView) reasonMenu.findViewById(R.id.rvMenuOptions);
            rvOptions.setLayoutManager(new LinearLayoutManager(this.owner.activity));
            MenuOptionAdapter reasonAdapter = new MenuOptionAdapter(reasonOptions);
            rvOptions.setAdapter(reasonAdapter);
            TextView tvTitle = (TextView) reasonMenu.findViewById(R.id.tvSelectAction);
            tvTitle.setText(this.owner.activity.resources.getString(R.string.alertdialog_title_select_reason));
            // The list passed to CancelReasonListener is the same one the adapter shows, so a
            // tapped position indexes the matching reason.
            GestureClickListener gestureListener = new GestureClickListener(this.owner.activity, rvOptions, new CancelReasonListener(this, reasonDialog, reasonOptions));
            rvOptions.addOnItemTouchListener(gestureListener);
            reasonDialog.show();
        } else if (!action.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_text)) && !((MenuOption) this.options.get(position)).description.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_send_pre_collection_text))) {
            if (!action.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_whatsapp)) && !((MenuOption) this.options.get(position)).description.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_send_pre_collection_whatsapp))) {
                if (action.equals(this.owner.activity.resources.getString(R.string.alertdialog_item_reattempt_job))) {
                    // A new dialog is stored in the activity's alertDialog field, replacing any
                    // earlier reference there.
                    this.owner.activity.alertDialog = new AlertDialog.Builder(this.owner.activity).create();
                    this.owner.activity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    this.owner.activity.alertDialog.setTitle(R.string.alertdialog_title_reattempt_job);
                    this.owner.activity.alertDialog.setMessage(this.owner.activity.resources.getString(R.string.alertdialog_message_reattempt_job));
                    // The negative button adds nothing beyond the dialog closing.
                    this.owner.activity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.owner.activity.resources.getString(R.string.button_text_yes), new ReattemptConfirmListener(this));
                    this.owner.activity.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.owner.activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int widgetId) { }
                    });
                    this.owner.activity.alertDialog.show();
                }
            } else {
                // An existing record only gets texted set to now; otherwise a new record is built
                // from the order's id, stat, items and type, with options[0] sizing its
                // zero-filled long array.
                DeliveryStop pod = SollavikUtil.getPodById(this.owner.activity.getApplicationContext(), this.order.id);
                if (pod != null)
                    pod.texted = System.currentTimeMillis();
                else {
                    int mediaLength = this.order.config.options[0];
                    long[] mediaSubmitted = new long[mediaLength];
                    pod = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null, null, null, null, null, mediaLength, 0L, 0L, 0L, System.currentTimeMillis(), 0L, mediaSubmitted, this.order.id, this.order.stat, "", "", "", "", this.order.items, 0L, 0L, System.currentTimeMillis(), 0, 0L, this.order.type, null, null, null, false, false, false, 0L, 0.0, 0.0);
                }
                SollavikUtil.savePodRecord(this.owner.activity.getApplicationContext(), pod);
                // Collection orders, type "c", use the collection template; any other type falls
                // back to the delivery template.
                String template = this.owner.activity.resources.getString(R.string.send_pre_delivery_text_default);
                if (this.order.type.equals("c"))
                    template = this.owner.activity.resources.getString(R.string.send_pre_collection_text_default);
                // The task gets the order's address, tel and config adjustment along with the
                // chosen template; the last argument names the WhatsApp channel.
                new EtaRetrievalTask(this.owner.activity, this.order.address, this.order.tel, template, this.order.config.adjustment, "type_whatsapp");
            }
        } else {
            // Mirrors the WhatsApp branch step for step, differing only in passing type_sms as the
            // channel.
            DeliveryStop pod = SollavikUtil.getPodById(this.owner.activity.getApplicationContext(), this.order.id);
            if (pod != null)
                pod.texted = System.currentTimeMillis();
            else {
                int mediaLength = this.order.config.options[0];
                long[] mediaSubmitted = new long[mediaLength];
                pod = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null, null, null, null, null, mediaLength, 0L, 0L, 0L, System.currentTimeMillis(), 0L, mediaSubmitted, this.order.id, this.order.stat, "", "", "", "", this.order.items, 0L, 0L, System.currentTimeMillis(), 0, 0L, this.order.type, null, null, null, false, false, false, 0L, 0.0, 0.0);
            }
            SollavikUtil.savePodRecord(this.owner.activity.getApplicationContext(), pod);
            String template = this.owner.activity.resources.getString(R.string.send_pre_delivery_text_default);
            if (this.order.type.equals("c"))
                template = this.owner.activity.resources.getString(R.string.send_pre_collection_text_default);
            new EtaRetrievalTask(this.owner.activity, this.order.address, this.order.tel, template, this.order.config.adjustment, "type_sms");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) { }
}
