/*
 * Opens a per-job action menu when an item in the activity's job list is long-pressed. The pressed
 * position indexes jobAdapter.displayedJobs, and the order's config options array decides which
 * entries appear. The list goes into a mini menu dialog whose taps MenuActionListener dispatches
 * by label. While the activity is submitting or currentMode is 128, no menu is shown and the job
 * opens directly through startPodActivity.
 */
package com.sollavik.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.DeliveryStop;
import api.MenuOption;
import api.Order;

import app.adapter.MenuOptionAdapter;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.listeners.BarcodeUtils;
import app.listeners.DismissClickListener2;

import java.util.ArrayList;

public class MenuLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SollavikMainActivity activity;

    public MenuLongClickListener(SollavikMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into displayedJobs, so it must line up with
        // what the list shows; a null entry skips everything.
        Order selectedJob = this.activity.jobAdapter.displayedJobs.get(position);
        if (selectedJob != null) {
            int[] config = selectedJob.config.options;
            if (this.activity.submitting || this.activity.currentMode == 128)
                this.activity.startPodActivity(selectedJob, this.activity.demoMode, this.activity.submitting);
            else {
                ArrayList<MenuOption> options = new ArrayList<MenuOption>();
                options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_open), R.drawable.onboarding_selected_dot));
                // Each length check guards the index read after it, so a shorter options array
                // simply leaves those entries out. Example: with options of length 3 only index 2
                // is read, so neither text nor reattempt entries can appear.
                if (config.length > 2 && config[2] > 0) {
                    DeliveryStop storedDeliveryStop = SollavikUtil.getPodById(this.activity.getApplicationContext(), selectedJob.id);
                    // The head entry flips on the stored DeliveryStop: with no record or head at 0
                    // the user is offered heading to the location, otherwise cancelling it.
                    if (storedDeliveryStop == null || storedDeliveryStop.head == 0L)
                        options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_head_to_location), R.drawable.menu_head_to_location));
                    else
                        options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_cancel_head_to_location), R.drawable.menu_cancel_head_to_location));
                }
                // Text entries need a non-empty tel, and WhatsApp entries additionally need a
                // non-empty ccTel; types other than "d" or "c" get none.
                if (config.length > 7 && config[7] > 0 && !selectedJob.tel.isEmpty()) {
                    if (selectedJob.type.equals("d")) {
                        options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_text), R.drawable.menu_pre_delivery_text));
                        if (!selectedJob.ccTel.isEmpty())
                            options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_whatsapp), R.drawable.menu_whatsapp));
                    } else if (selectedJob.type.equals("c")) {
                        options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_send_pre_collection_text), R.drawable.menu_pre_delivery_text));
                        if (!selectedJob.ccTel.isEmpty())
                            options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_send_pre_collection_whatsapp), R.drawable.menu_whatsapp));
                    }
                }
                // Reattempt is offered only for jobs whose stat is not "In Progress".
                if (config.length > 8 && config[8] > 0 && !selectedJob.stat.equals("In Progress"))
                    options.add(new MenuOption(this.activity.resources.getString(R.string.alertdialog_item_reattempt_job), R.drawable.menu_force_resubmit));
                View menu = this.activity.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
                AlertDialog.Builder menuBuilder = new AlertDialog.Builder(activity);
                menuBuilder.setView(menu);
                AlertDialog menuDialog = menuBuilder.create();
                ImageView closeButton = (ImageView) BarcodeUtils.styleDialogAndFindView(menuDialog, android.R.color.transparent, 80, menu, R.id.ivCloseMenu);
                closeButton.setOnClickListener(new DismissClickListener2(menuDialog, 0));
                RecyclerView menuOptions = (RecyclerView) menu.findViewById(R.id.rvMenuOptions);
                menuOptions.setLayoutManager(new LinearLayoutManager(this.activity));
                MenuOptionAdapter menuOptionAdapter = new MenuOptionAdapter(options);
                menuOptions.setAdapter(menuOptionAdapter);
                // MenuActionListener receives the same options list as the adapter, so a tapped
                // position maps to the shown entry.
                GestureClickListener menuGestureClickListener = new GestureClickListener(this.activity, menuOptions, new MenuActionListener(this, menuDialog, options, selectedJob));
                menuOptions.addOnItemTouchListener(menuGestureClickListener);
                menuDialog.show();
            }
        }
        // Returning true marks the long press as consumed, even when the job at the position is
        // null.
        return true;
    }
}
