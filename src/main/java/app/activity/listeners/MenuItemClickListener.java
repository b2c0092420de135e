/*
 * Opens bottom-anchored option menus as AlertDialogs when a view is clicked, and the kind given at
 * construction picks the branch. Kind 0 treats the target as a MassPodActivity and lists reasons
 * from the first selected job's config, or a fixed reason list chosen by the activity's type; row
 * taps go to ReasonSelectListener. Kind 1 treats the target as a VIHistoryActivity and only calls
 * its finishWithResult. Any other kind builds the general action menu for whatever Activity is
 * held, with entries chosen by activity class, stored prefs and the activity's current modes; row
 * taps go to app.events.MenuItemClickListener. Each menu inflates a layout holding a close icon, a
 * title and a RecyclerView of MenuOption rows.
 */
package app.activity.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikReviewActivity;
import com.sollavik.app.SollavikWebViewActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIHistoryActivity;
import app.adapter.MenuOptionAdapter;
import api.MenuOption;
import app.events.GestureClickListener;
import app.listeners.AppPrefs;
import app.listeners.DialogDismissClickListener2;
import app.listeners.DialogDismissListener;

import java.util.ArrayList;

public final class MenuItemClickListener
implements android.view.View.OnClickListener {

    /**
     * Selects the onClick branch: 0 for the MassPodActivity reason menu, 1 to finish a
     * VIHistoryActivity, and any other value for the general menu.
     */
    public final int     kind;
    /**
     * The activity passed to the constructor. It is held as Object and cast in onClick to the type
     * each kind expects, so a kind paired with the wrong activity class fails with
     * ClassCastException on click, not at construction.
     */
    public final Object  target;

    /**
     * Stores the activity and kind only. Nothing is built until the view is clicked, so the menu
     * reflects the state at click time, not construction time.
     */
    public MenuItemClickListener(Activity act, int kind) {
        this.kind   = kind;
        this.target = act;
    }

    /**
     * Rebuilds the option list and a new dialog on every click, so toggle labels and
     * pref-dependent entries always match the current state.
     */
    @Override
    public final void onClick(View v) {
        switch(this.kind) {
            case 0: {
                MassPodActivity massPodActivity = (MassPodActivity) this.target;
                Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
                ArrayList<MenuOption> arrayList6 = new ArrayList<>();
                // selectedJobs must be set before this menu opens. If it is null, the Kotlin
                // helper throws, so the throw null that follows is never reached.
                if (massPodActivity.selectedJobs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                } else if (massPodActivity.selectedJobs.get(0).config.reasons.length >= 1) {
                    // Reasons configured on the first selected job take priority, and an empty
                    // array falls through to the built-in lists below. Each configured reason is
                    // trimmed and shown with the default dot icon.
                    for (String item : massPodActivity.selectedJobs.get(0).config.reasons) {
                        arrayList6.add(new MenuOption(item.trim(), R.drawable.onboarding_default_dot));
                    }
                } else {
                    // With no configured reasons, the list depends on type. Exactly "d" gives the
                    // recipient-side list, and any other non-null value gives the sender-side
                    // list. A null type throws via the Kotlin helper.
                    String str = massPodActivity.type;
                    if (str != null) {
                        // Ten fixed entries, ending with the catch-all others entry. Each label is
                        // resolved from string resources, so it follows the device locale.
                        if (Intrinsics.areEqual(str, "d")) {
                            String string = massPodActivity.getResources().getString(R.string.alertdialog_item_recipient_not_around);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…tem_recipient_not_around)");
                            arrayList6.add(new MenuOption(string, R.drawable.onboarding_default_dot));
                            String string2 = massPodActivity.getResources().getString(R.string.alertdialog_item_wrong_address);
                            Intrinsics.checkNotNullExpressionValue(string2, "resources.getString(R.st…ialog_item_wrong_address)");
                            arrayList6.add(new MenuOption(string2, R.drawable.onboarding_default_dot));
                            String string3 = massPodActivity.getResources().getString(R.string.alertdialog_item_out_of_time);
                            Intrinsics.checkNotNullExpressionValue(string3, "resources.getString(R.st…tdialog_item_out_of_time)");
                            arrayList6.add(new MenuOption(string3, R.drawable.onboarding_default_dot));
                            String string4 = massPodActivity.getResources().getString(R.string.alertdialog_item_recipient_reject);
                            Intrinsics.checkNotNullExpressionValue(string4, "resources.getString(R.st…og_item_recipient_reject)");
                            arrayList6.add(new MenuOption(string4, R.drawable.onboarding_default_dot));
                            String string5 = massPodActivity.getResources().getString(R.string.alertdialog_item_closed);
                            Intrinsics.checkNotNullExpressionValue(string5, "resources.getString(R.st….alertdialog_item_closed)");
                            arrayList6.add(new MenuOption(string5, R.drawable.onboarding_default_dot));
                            String string6 = massPodActivity.getResources().getString(R.string.alertdialog_item_intercom_no_reply);
                            Intrinsics.checkNotNullExpressionValue(string6, "resources.getString(R.st…g_item_intercom_no_reply)");
                            arrayList6.add(new MenuOption(string6, R.drawable.onboarding_default_dot));
                            String string7 = massPodActivity.getResources().getString(R.string.alertdialog_item_non_payment);
                            Intrinsics.checkNotNullExpressionValue(string7, "resources.getString(R.st…tdialog_item_non_payment)");
                            arrayList6.add(new MenuOption(string7, R.drawable.onboarding_default_dot));
                            String string8 = massPodActivity.getResources().getString(R.string.alertdialog_item_vehicle_breakdown);
                            Intrinsics.checkNotNullExpressionValue(string8, "resources.getString(R.st…g_item_vehicle_breakdown)");
                            arrayList6.add(new MenuOption(string8, R.drawable.onboarding_default_dot));
                            String string9 = massPodActivity.getResources().getString(R.string.alertdialog_item_bad_weather);
                            Intrinsics.checkNotNullExpressionValue(string9, "resources.getString(R.st…tdialog_item_bad_weather)");
                            arrayList6.add(new MenuOption(string9, R.drawable.onboarding_default_dot));
                            String string10 = massPodActivity.getResources().getString(R.string.alertdialog_item_others);
                            Intrinsics.checkNotNullExpressionValue(string10, "resources.getString(R.st….alertdialog_item_others)");
                            arrayList6.add(new MenuOption(string10, R.drawable.onboarding_default_dot));
                        } else {
                            // Also ten fixed entries. Wrong address, closed, intercom no reply,
                            // vehicle breakdown, bad weather and others are shared with the other
                            // list; the remaining four are sender-specific.
                            String string11 = massPodActivity.getResources().getString(R.string.alertdialog_item_sender_not_around);
                            Intrinsics.checkNotNullExpressionValue(string11, "resources.getString(R.st…g_item_sender_not_around)");
                            arrayList6.add(new MenuOption(string11, R.drawable.onboarding_default_dot));
                            String string12 = massPodActivity.getResources().getString(R.string.alertdialog_item_wrong_address);
                            Intrinsics.checkNotNullExpressionValue(string12, "resources.getString(R.st…ialog_item_wrong_address)");
                            arrayList6.add(new MenuOption(string12, R.drawable.onboarding_default_dot));
                            String string13 = massPodActivity.getResources().getString(R.string.alertdialog_item_goods_not_ready);
                            Intrinsics.checkNotNullExpressionValue(string13, "resources.getString(R.st…log_item_goods_not_ready)");
                            arrayList6.add(new MenuOption(string13, R.drawable.onboarding_default_dot));
                            String string14 = massPodActivity.getResources().getString(R.string.alertdialog_item_goods_damaged);
                            Intrinsics.checkNotNullExpressionValue(string14, "resources.getString(R.st…ialog_item_goods_damaged)");
                            arrayList6.add(new MenuOption(string14, R.drawable.onboarding_default_dot));
                            String string15 = massPodActivity.getResources().getString(R.string.alertdialog_item_closed);
                            Intrinsics.checkNotNullExpressionValue(string15, "resources.getString(R.st….alertdialog_item_closed)");
                            arrayList6.add(new MenuOption(string15, R.drawable.onboarding_default_dot));
                            String string16 = massPodActivity.getResources().getString(R.string.alertdialog_item_intercom_no_reply);
                            Intrinsics.checkNotNullExpressionValue(string16, "resources.getString(R.st…g_item_intercom_no_reply)");
                            arrayList6.add(new MenuOption(string16, R.drawable.onboarding_default_dot));
                            String string17 = massPodActivity.getResources().getString(R.string.alertdialog_item_vehicle_breakdown);
                            Intrinsics.checkNotNullExpressionValue(string17, "resources.getString(R.st…g_item_vehicle_breakdown)");
                            arrayList6.add(new MenuOption(string17, R.drawable.onboarding_default_dot));
                            String string18 = massPodActivity.getResources().getString(R.string.alertdialog_item_bad_weather);
                            Intrinsics.checkNotNullExpressionValue(string18, "resources.getString(R.st…tdialog_item_bad_weather)");
                            arrayList6.add(new MenuOption(string18, R.drawable.onboarding_default_dot));
                            String string19 = massPodActivity.getResources().getString(R.string.alertdialog_item_payment_rejected);
                            Intrinsics.checkNotNullExpressionValue(string19, "resources.getString(R.st…og_item_payment_rejected)");
                            arrayList6.add(new MenuOption(string19, R.drawable.onboarding_default_dot));
                            String string20 = massPodActivity.getResources().getString(R.string.alertdialog_item_others);
                            Intrinsics.checkNotNullExpressionValue(string20, "resources.getString(R.st….alertdialog_item_others)");
                            arrayList6.add(new MenuOption(string20, R.drawable.onboarding_default_dot));
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("type");
                        throw null;
                    }
                }
                LayoutInflater layoutInflater = massPodActivity.getLayoutInflater();
                Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                // More than eight entries picks the full layout, otherwise the mini one. Both
                // built-in lists have ten entries and always get the full layout. Five configured
                // reasons, for example, get the mini layout, and nine get the full one.
                View inflate = layoutInflater.inflate(arrayList6.size() > 8 ? R.layout.custom_menu_options : R.layout.custom_mini_menu_options, null);
                Intrinsics.checkNotNullExpressionValue(inflate, "{\n            inflater.i…_options, null)\n        }");
                // The layout is inflated with no parent and handed to the builder as the dialog's
                // whole content.
                AlertDialog.Builder builder = new AlertDialog.Builder(massPodActivity);
                builder.setView(inflate);
                AlertDialog mDialog = builder.create();

                Window mDialogWindow = mDialog.getWindow();
                Intrinsics.checkNotNull(mDialogWindow);
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame. Gravity 80 is Gravity.BOTTOM, which anchors
                // the menu at the bottom of the screen.
                mDialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

                Window mDialogWindow2 = mDialog.getWindow();
                Intrinsics.checkNotNull(mDialogWindow2);
                mDialogWindow2.setGravity(80);

                ((ImageView) inflate.findViewById(R.id.ivCloseMenu)).setOnClickListener(new DialogDismissListener(mDialog, 4));
                // Rows use a vertical (orientation 1), non-reversed LinearLayoutManager.
                // MenuOptionAdapter is bound to the same list that ReasonSelectListener receives,
                // so both see the same entries in the same order.
                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rvMenuOptions);
                recyclerView.setLayoutManager(new LinearLayoutManager(massPodActivity, 1, false));
                recyclerView.setAdapter(new MenuOptionAdapter(arrayList6));

                ((TextView) inflate.findViewById(R.id.tvSelectAction)).setText(massPodActivity.getResources().getString(R.string.alertdialog_title_select_reason));
                // Row taps are detected by GestureClickListener, attached as an item touch
                // listener on the RecyclerView, rather than by per-row click listeners.
                // ReasonSelectListener gets the dialog, the options and the activity so it can
                // handle the chosen reason.
                GestureClickListener gestureClickListener = new GestureClickListener(massPodActivity, recyclerView, new ReasonSelectListener(mDialog, arrayList6, massPodActivity));
                recyclerView.addOnItemTouchListener(gestureClickListener);
                mDialog.show();
                return;
            }

            case 1:
                // Kind 1 builds no dialog; it hands control to the activity's finishWithResult and
                // leaves the switch.
                VIHistoryActivity viActivity = (VIHistoryActivity) this.target;

                String logTag1 = VIHistoryActivity.logTag;
                Intrinsics.checkNotNullParameter(viActivity, "this$0");

                viActivity.finishWithResult();
            break;

            default:
                // Any other kind accepts any Activity. Which entries appear depends on its
                // concrete class, checked with instanceof below.
                Activity act = (Activity) this.target;
                Resources resources = act.getResources();
                Context context = act.getApplicationContext();
                // AppPrefs is built on the application context rather than the activity. Its
                // hasDeviceId and its pref flags gate several entries below.
                AppPrefs prefs = new AppPrefs(context);
                ArrayList<MenuOption> options = new ArrayList<>();

                // Only SollavikMainActivity gets the device entries, the job-state toggles, force
                // resubmit, demo mode, feedback and the full layout. Any other activity always
                // gets the mini layout.
                boolean showCustomMenu = (act instanceof SollavikMainActivity);

                if (showCustomMenu) {
                    // The five device entries appear only when a device id is stored: QR
                    // add-device, vehicle check, task scan, summary and the availability toggle.
                    if (prefs.hasDeviceId()) {
                        options.add(new MenuOption(resources.getString(R.string.scan_qr_add_device), R.drawable.menu_scan_qr_to_add_device));
                        options.add(new MenuOption(resources.getString(R.string.vehicle_check), R.drawable.menu_vehicle_inspection));
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_task_scan), R.drawable.menu_qr_task_scan));
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_summary), R.drawable.menu_summary));
                        // Availability is one toggle entry like the job-state ones: it offers the
                        // state opposite to the stored "available" (SetAvailableTask keeps it).
                        options.add(
                                prefs.pref.getBoolean("available", false)
                                ?   new MenuOption(resources.getString(R.string.alertdialog_item_not_available), R.drawable.onboarding_default_dot)
                                :   new MenuOption(resources.getString(R.string.alertdialog_item_available),     R.drawable.onboarding_default_dot)
                        );
                    }

                    final SollavikMainActivity dmAct = (SollavikMainActivity) act;
                    // Job-related entries need a non-empty job list. Each of the three mode
                    // entries shows the cancel label while its mode is active and the start label
                    // otherwise. For example, head to location becomes cancel head to location
                    // while isSelectNextLocationMode returns true.
                    if (!dmAct.jobs.isEmpty()) {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_scan_to_search), R.drawable.menu_scan_to_search));
                        options.add(
                                dmAct.isSelectNextLocationMode()
                                ?   new MenuOption(resources.getString(R.string.alertdialog_item_cancel_head_to_location), R.drawable.menu_cancel_head_to_location)
                                :   new MenuOption(resources.getString(R.string.alertdialog_item_head_to_location),        R.drawable.menu_head_to_location)
                        );
                        options.add(
                                dmAct.isMassPodMode()
                                ?   new MenuOption(resources.getString(R.string.alertdialog_item_cancel_mass_pod), R.drawable.menu_mass_pod)
                                :   new MenuOption(resources.getString(R.string.alertdialog_item_mass_pod), R.drawable.menu_mass_pod)
                        );

                        options.add(
                                dmAct.isTransferJobsMode()
                                        ? new MenuOption(resources.getString(R.string.alertdialog_item_cancel_transfer_jobs), R.drawable.menu_transfer_jobs)
                                        : new MenuOption(resources.getString(R.string.alertdialog_item_transfer_jobs), R.drawable.menu_transfer_jobs)
                        );
                    }

                } else if (act instanceof SollavikJobActivity) {
                    // The job screen gets only the two scan entries, with no job-list check.
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_scan_to_search), R.drawable.menu_scan_to_search));
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_scan_to_check), R.drawable.menu_qr_task_scan));

                } else if (act instanceof SollavikReviewActivity) {
                    final SollavikReviewActivity drAct = (SollavikReviewActivity) act;
                    // The review screen offers scan to search only when it has jobs; with none it
                    // gets no screen-specific entry.
                    if (!drAct.jobs.isEmpty()) {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_scan_to_search), R.drawable.menu_scan_to_search));
                    }
                }

                // The web view screen offers Home, which closes it (see the events MenuItemClickListener).
                if (act instanceof SollavikWebViewActivity) {
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_home), R.drawable.menu_home));
                }

                // These three job-list entries are added for every activity, after any
                // screen-specific ones.
                options.add(new MenuOption(resources.getString(R.string.alertdialog_item_updated_jobs), R.drawable.menu_updated_jobs));
                options.add(new MenuOption(resources.getString(R.string.alertdialog_item_incoming_jobs), R.drawable.menu_incoming_jobs));
                options.add(new MenuOption(resources.getString(R.string.alertdialog_item_open_jobs), R.drawable.menu_marketplace));

                // Send id appears on any screen once a device id is stored.
                if (prefs.hasDeviceId()) {
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_send_sollavik_id), R.drawable.menu_send_did));
                }

                // Main-screen extras close the list. Feedback also needs the review flag stored as
                // true, which defaults to false when absent. Worked count: on SollavikMainActivity
                // with a device id, jobs and review true, the menu has 5 + 4 + 3 + 1 + 3 = 16
                // entries.
                if (showCustomMenu) {
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_force_resubmit_jobs), R.drawable.menu_force_resubmit));
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_demo_mode), R.drawable.menu_demo_mode));

                    if (prefs.pref.getBoolean("review", false)) {
                        options.add(new MenuOption(resources.getString(R.string.feedback), R.drawable.menu_feedback));
                    }
                }

                // Here the layout depends on the screen, not on the entry count as in the reason
                // menu. SollavikMainActivity gets the full layout even with few entries, and every
                // other activity gets the mini one even with many.
                int viewResId = showCustomMenu ? R.layout.custom_menu_options : R.layout.custom_mini_menu_options;
                View menuView = act.getLayoutInflater().inflate(viewResId, null);

                AlertDialog.Builder menuBuilder = new AlertDialog.Builder(act);
                menuBuilder.setView(menuView);
                AlertDialog menuDialog = menuBuilder.create();

                // Same transparent, bottom-anchored styling as the reason menu.
                menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                menuDialog.getWindow().setGravity(80);

                ImageView ivCloseMenu = (ImageView) menuView.findViewById(R.id.ivCloseMenu);
                ivCloseMenu.setOnClickListener(new DialogDismissClickListener2(menuDialog, 5));

                RecyclerView rvMenuOptions = (RecyclerView) menuView.findViewById(R.id.rvMenuOptions);
                rvMenuOptions.setLayoutManager(new LinearLayoutManager(act, 1, false));
                rvMenuOptions.setAdapter(new MenuOptionAdapter(options));

                // The events MenuItemClickListener gets the same options list that backs the
                // adapter, plus the dialog, resources, activity and prefs. It therefore sees
                // exactly the entries shown, in the order shown.
                app.events.MenuItemClickListener menuItemClickListener =
                        new app.events.MenuItemClickListener(menuDialog, options, resources, act, prefs);
                GestureClickListener gestureClickListener = new GestureClickListener(act, rvMenuOptions, menuItemClickListener);
                rvMenuOptions.addOnItemTouchListener(gestureClickListener);

                menuDialog.show();

                break;
        }
    }
}
