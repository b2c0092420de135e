/*
 * Routes a tap on a popup menu entry to the action that entry names. The entry is identified by
 * comparing its MenuOption description with localized string resources, so the displayed text
 * doubles as the command key. A few entries behave the same in every host activity. The rest are
 * checked only when the host is of a given activity class, and mostly call that activity's methods
 * or change its fields and views directly. Some entries open further dialogs, including smaller
 * menus that reuse GestureClickListener with another item listener.
 */
package app.events;

import android.content.DialogInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.MenuOption;

import app.adapter.MenuOptionAdapter;
import app.jobs.SetAvailableTask;
import app.listeners.AppPrefs;
import app.listeners.BarcodeUtils;
import app.listeners.DialogButtonClickListener;
import app.listeners.DialogDismissClickListener;
import app.listeners.MainDialogClickListener3;
import app.listeners.DismissClickListener2;
import app.listeners.MainMenuClickListener;
import app.listeners.MainScreenClickListener;
import app.listeners.MainToggleClickListener;
import app.listeners.NoOpDialogListener;
import app.listeners.PendingSyncListener;
import app.listeners.ScanOptionListener;
import app.listeners.TaskScanMenuListener;

import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikReviewActivity;
import com.sollavik.app.SollavikSignatureActivity;
import com.sollavik.app.SollavikWebViewActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.SummaryGroupActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.FileLog;
import helpers.TextHelper;

/**
 * Built with the dialog that shows the menu, the list behind its adapter, the host activity and
 * the preferences used by the SMS entry.
 */
public class MenuItemClickListener implements GestureClickListener.OnItemClickListener {

    public final AlertDialog dialog;
    /**
     * Untyped list whose elements are cast to MenuOption on each check; position must be a valid
     * index, and the -1 that GestureClickListener reports for a missing holder would make get
     * throw.
     */
    public final ArrayList items;
    public final Resources resources;
    public final Activity activity;
    public final AppPrefs prefs;

    public MenuItemClickListener(AlertDialog dialog, ArrayList items, Resources resources, Activity activity, AppPrefs prefs) {
        this.dialog = dialog;
        this.items = items;
        this.resources = resources;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The menu closes before any action runs, including the actions that open another dialog
        // or return early.
        dialog.dismiss();
        // Entries shared by every host are tested first, so text matching one of these never
        // reaches the activity-specific branches. The three job-review entries open the same
        // review screen and differ only in the integer mode extra.
        if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_updated_jobs))) {
            Intent intent = new Intent(activity, SollavikReviewActivity.class);
            intent.putExtra("mode", 16);
            activity.startActivity(intent);
        } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_incoming_jobs))) {
            Intent intent = new Intent(activity, SollavikReviewActivity.class);
            intent.putExtra("mode", 8);
            activity.startActivity(intent);
        } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_open_jobs))) {
            Intent intent = new Intent(activity, SollavikReviewActivity.class);
            intent.putExtra("mode", 32);
            activity.startActivity(intent);
        } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_send_sollavik_id))) {
            // An sms: URI with no number opens a messaging app with no recipient and the formatted
            // device identifier as the message body.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:"));
            intent.putExtra("sms_body", String.format(resources.getString(R.string.send_sollavik_id), prefs.getDeviceId()));
            activity.startActivity(intent);
        } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_summary))) {
            Intent intent = new Intent(activity, SummaryGroupActivity.class);
            activity.startActivity(intent);
        }
        else if (activity instanceof SollavikMainActivity) {
            // Main-screen entries; the activity is cast again in each branch because the field is
            // typed only as Activity.
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_available))) {
                ((SollavikMainActivity) activity).showSnackbar(resources.getString(R.string.alertdialog_item_available));
                // The snackbar appears before the task is created; the task gets the activity and
                // the requested availability flag, true here and false in the next branch.
                new SetAvailableTask(((SollavikMainActivity) activity), true);
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_not_available))) {
                ((SollavikMainActivity) activity).showSnackbar(resources.getString(R.string.alertdialog_item_not_available));
                new SetAvailableTask(((SollavikMainActivity) activity), false);
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_scan_to_search))) {
                ((SollavikMainActivity) activity).scanToSearch();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_head_to_location))) {
                ((SollavikMainActivity) activity).enterSelectNextLocationMode();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_cancel_head_to_location))) {
                ((SollavikMainActivity) activity).exitSelectNextLocationMode();
            }
            else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_mass_pod))) {
                // Mass POD is refused until the mandatory vehicle checklist counts as done for
                // today. The blocker is logged to analytics and to the debug log, and the
                // checklist dialog is shown. The method then returns with no mode field or view
                // changed.
                if (!SollavikUtil.isMandatoryVclsCompletedToday(activity, ((SollavikMainActivity) activity).demoMode, ((SollavikMainActivity) activity).submitting)) {
                    ((SollavikMainActivity) activity).analytics.logEvent("vcl_mandatory_blocker_shown", null);
                    Log.d("SollavikMainActivity", "logFCMVCLMandatoryBlockerShown: ");
                    ((SollavikMainActivity) activity).showMandatoryVehicleChecklistDialog();
                    return;
                }
                SollavikMainActivity mainActivity2 = ((SollavikMainActivity) activity);
                // In demo mode the exit-demo button is hidden while the selection controls take
                // over the screen.
                if (mainActivity2.demoMode) {
                    mainActivity2.exitDemoButton.setVisibility(View.GONE);
                }
                // An earlier selection mode is exited before the new mode's flags are written.
                if (mainActivity2.isMassPodMode()) {
                    mainActivity2.exitTransferJobsMode();
                } else if (mainActivity2.isSelectNextLocationMode()) {
                    mainActivity2.exitSelectNextLocationMode();
                }
                // Transfer mode below sets massPodActive and submitting the same way, so among
                // these three fields only currentMode tells the two modes apart.
                mainActivity2.massPodActive = true;
                mainActivity2.currentMode = 2;
                mainActivity2.submitting = true;
                mainActivity2.startStopButton.setVisibility(View.GONE);
                mainActivity2.backButton.setVisibility(View.VISIBLE);
                // The select button label is the POD text followed by the count of selectedJobs
                // and a closing bracket, for example ending in "(3)" with three jobs already
                // selected; it starts with the disabled background.
                StringBuilder builder = new StringBuilder();
                TextHelper.appendString(mainActivity2.resources, R.string.button_text_pod, builder, " (");
                String buttonText = builder.append(mainActivity2.selectedJobs.size()).append(")").toString();
                mainActivity2.selectButton.setText(buttonText);
                mainActivity2.selectButton.setVisibility(View.VISIBLE);
                mainActivity2.selectButton.setBackground(ContextCompat.getDrawable(mainActivity2, R.drawable.general_button_disabled));
                mainActivity2.modeTitleText.setVisibility(View.VISIBLE);
                mainActivity2.modeTitleText.setText(mainActivity2.getString(R.string.you_are_in_mass_pod_mode));
                // The identifier text turns into a raised tap-to-scan box, and its tap is routed
                // to MainMenuClickListener with code 4.
                mainActivity2.sollavikIdText.setText(mainActivity2.getString(R.string.text_scan_to_select));
                mainActivity2.sollavikIdText.setVisibility(View.VISIBLE);
                mainActivity2.sollavikIdText.setElevation(5.0f);
                mainActivity2.sollavikIdText.setBackground(ContextCompat.getDrawable(mainActivity2, R.drawable.tap_to_scan_box));
                mainActivity2.sollavikIdText.setOnClickListener(new MainMenuClickListener(mainActivity2, 4));
                ((SollavikMainActivity) activity).showMessageDialog(resources.getString(R.string.alertdialog_item_mass_pod), resources.getString(R.string.tap_to_select_jobs_for_mass_pod), resources.getString(R.string.button_text_ok), "");
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_cancel_mass_pod))) {
                ((SollavikMainActivity) activity).showSnackbar(resources.getString(R.string.alertdialog_item_cancel_mass_pod));
                ((SollavikMainActivity) activity).cancelSelection();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_transfer_jobs))) {
                // The transfer entry runs the same demo check and mode reset as mass POD, but
                // skips the checklist gate.
                SollavikMainActivity mainActivity2 = ((SollavikMainActivity) activity);
                if (mainActivity2.demoMode) {
                    mainActivity2.exitDemoButton.setVisibility(View.GONE);
                }
                // This is the same reset as for mass POD, except that an ongoing transfer is
                // cleared with exitMassPodMode.
                if (mainActivity2.isTransferJobsMode()) {
                    mainActivity2.exitMassPodMode();
                } else if (mainActivity2.isSelectNextLocationMode()) {
                    mainActivity2.exitSelectNextLocationMode();
                }
                mainActivity2.massPodActive = true;
                mainActivity2.currentMode = 4;
                mainActivity2.submitting = true;
                mainActivity2.startStopButton.setVisibility(View.GONE);
                mainActivity2.backButton.setVisibility(View.VISIBLE);
                // Unlike mass POD, the title text is set here, and the identifier text view is
                // left as it was.
                mainActivity2.modeTitleText.setText(mainActivity2.resources.getString(R.string.you_are_in_transfer_jobs_mode));
                mainActivity2.modeTitleText.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                TextHelper.appendString(mainActivity2.resources, R.string.button_text_transfer, builder, " (");
                // The label is built the same way as for mass POD, so it ends in "(0)" when no job
                // has been selected yet.
                String buttonText = builder.append(mainActivity2.selectedJobs.size()).append(")").toString();
                mainActivity2.selectButton.setText(buttonText);
                mainActivity2.selectButton.setVisibility(View.VISIBLE);
                mainActivity2.selectButton.setBackground(ContextCompat.getDrawable(mainActivity2, R.drawable.general_button_disabled));
                ((SollavikMainActivity) activity).showMessageDialog(resources.getString(R.string.alertdialog_item_transfer_jobs), resources.getString(R.string.tap_to_select_jobs_to_transfer), resources.getString(R.string.button_text_ok), "");
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_cancel_transfer_jobs))) {
                ((SollavikMainActivity) activity).showSnackbar(resources.getString(R.string.alertdialog_item_cancel_transfer_jobs));
                ((SollavikMainActivity) activity).cancelSelection();
            }
            else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_force_resubmit_jobs))) {
                SollavikMainActivity mainActivity2 = ((SollavikMainActivity) activity);
                // Pending POD records are stored as a JSON array string in session preferences; a
                // null value skips counting and leads to the no-jobs dialog.
                String jobsJson = mainActivity2.sessionPrefs.getPendingPods();
                int pendingCount = 0;
                if (jobsJson != null) {
                    try {
                        JSONArray array = new JSONArray(jobsJson);
                        int length = array.length();
                        // Worked example: entries {time 5, sbm 0}, {time 5, sbm 1} and {time 0,
                        // sbm 0} give a count of 1. An entry with a missing or null time or sbm
                        // key is not counted.
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // count jobs that have a time but whose "sbm" flag is still 0
                            if (!jsonObject.isNull("time") && jsonObject.getLong("time") > 0L
                                    && !jsonObject.isNull("sbm") && jsonObject.getLong("sbm") == 0L) {
                                pendingCount++;
                            }
                        }
                    } catch (Exception e) {
                        Log.v("", e.getMessage());
                    }
                }
                // Either dialog is stored in the activity's alertDialog field, replacing whatever
                // it held, and gets the custom background before its content is set.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity2);
                // With pending jobs, the message is formatted with the count, Yes goes to
                // PendingSyncListener and Cancel to NoOpDialogListener.
                if (pendingCount > 0) {
                    (mainActivity2.alertDialog = builder.create()).getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    mainActivity2.alertDialog.setTitle(R.string.alertdialog_title_force_resubmit_jobs);
                    mainActivity2.alertDialog.setMessage(String.format(mainActivity2.resources.getString(R.string.alertdialog_message_force_resubmit_jobs), pendingCount));
                    mainActivity2.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mainActivity2.resources.getString(R.string.button_text_yes), new PendingSyncListener(mainActivity2));
                    mainActivity2.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mainActivity2.resources.getString(R.string.button_text_cancel), new NoOpDialogListener(mainActivity2));
                } else {
                    (mainActivity2.alertDialog = builder.create()).getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    mainActivity2.alertDialog.setTitle(R.string.alertdialog_title_no_submitting_jobs);
                    mainActivity2.alertDialog.setMessage(mainActivity2.resources.getString(R.string.alertdialog_message_no_submitting_jobs));
                    mainActivity2.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mainActivity2.resources.getString(R.string.button_text_ok), new MainDialogClickListener3(mainActivity2));
                }
                mainActivity2.alertDialog.show();
            }
            else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_demo_mode))) {
                SollavikMainActivity mainActivity2 = ((SollavikMainActivity) activity);
                // Once the activity has started, demo mode is refused with a snackbar, and any
                // dialog still showing through alertDialog is dismissed.
                if (mainActivity2.started) {
                    mainActivity2.showSnackbar(mainActivity2.resources.getString(R.string.alertdialog_message_started_demo_mode));
                    Dialog dialog2 = mainActivity2.alertDialog;
                    if (dialog2 != null && dialog2.isShowing()) {
                        mainActivity2.alertDialog.dismiss();
                    }
                } else {
                    View inflate = mainActivity2.getLayoutInflater().inflate(R.layout.custom_guided_tour_dialog, null);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity2);
                    builder2.setView(inflate);
                    // builder.show() both creates and displays the tour dialog, so its start and
                    // close buttons can be looked up and wired right after.
                    FileLog.setupDialog((mainActivity2.alertDialog = builder2.show()), 0);
                    mainActivity2.alertDialog.findViewById(R.id.buttonDemoStartTour).setOnClickListener(new MainToggleClickListener(mainActivity2, 3));
                    mainActivity2.alertDialog.findViewById(R.id.ivCloseDemoPopup).setOnClickListener(new MainScreenClickListener(mainActivity2, 4));
                }
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_task_scan))) {
                SollavikMainActivity mainActivity2 = ((SollavikMainActivity) activity);
                String[] permissions = {"android.permission.CAMERA"};
                // Without camera permission, only the system request is made, with request code
                // 50485, and the sub-menu is not shown on this tap.
                if (SollavikUtil.hasPermissions(mainActivity2, permissions)) {
                    // A two-entry sub-menu. TaskScanMenuListener gets this same list so that its
                    // positions match the adapter's rows.
                    ArrayList arrayList3 = new ArrayList();
                    arrayList3.add(new MenuOption(mainActivity2.resources.getString(R.string.alertdialog_item_pick_up_package), R.drawable.menu_pick_up_package));
                    arrayList3.add(new MenuOption(mainActivity2.resources.getString(R.string.alertdialog_item_accept_run), R.drawable.menu_accept_run));
                    View inflate2 = mainActivity2.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(mainActivity2);
                    builder3.setView(inflate2);
                    AlertDialog create = builder3.create();
                    // The helper styles the dialog and returns the view with id ivCloseMenu, whose
                    // tap dismisses the dialog.
                    BarcodeUtils.styleDialogAndFindView(create, android.R.color.transparent, 80, inflate2, R.id.ivCloseMenu).setOnClickListener(new DialogDismissClickListener(create, 0));
                    RecyclerView recyclerView = (RecyclerView) inflate2.findViewById(R.id.rvMenuOptions);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and the rows are not
                    // reversed.
                    recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity2, 1, false));
                    MenuOptionAdapter adapter2 = new MenuOptionAdapter(arrayList3);
                    recyclerView.setAdapter(adapter2);
                    ((TextView) inflate2.findViewById(R.id.tvSelectAction)).setText(mainActivity2.resources.getString(R.string.alertdialog_title_scan_to));
                    // Row taps reach TaskScanMenuListener through a new GestureClickListener, the
                    // same path that delivered this tap.
                    GestureClickListener gestureClickListener = new GestureClickListener(mainActivity2, recyclerView, new TaskScanMenuListener(mainActivity2, create, arrayList3));
                    recyclerView.addOnItemTouchListener(gestureClickListener);
                    create.show();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(mainActivity2, permissions, 50485);
                }

            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.feedback))) {
                ((SollavikMainActivity) activity).showRatingDialog();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.scan_qr_add_device))) {
                ((SollavikMainActivity) activity).scanCheckIn();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.vehicle_check))) {
                ((SollavikMainActivity) activity).openVehicleInspection();
                ((SollavikMainActivity) activity).analytics.logEvent("vcl_tapped_menu_action", null);
                Log.d("SollavikMainActivity", "logFCMVCLTappedMenuAction: ");
            }
        } else if (activity instanceof SollavikPodActivity) {
            // The POD, signature and note screens each handle only the back entry, each through
            // that screen's own exit routine; any other description only closes the menu.
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_back))) {
                ((SollavikPodActivity) activity).confirmExit();
            }
        } else if (activity instanceof SollavikSignatureActivity) {
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_back))) {
                ((SollavikSignatureActivity) activity).showCancelDialog();
            }
        } else if (activity instanceof SollavikNoteActivity) {
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_back))) {
                ((SollavikNoteActivity) activity).hideKeyboardAndFinish();
            }
        } else if (activity instanceof SollavikJobActivity) {
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_back))) {
                ((SollavikJobActivity) activity).returnResult();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_scan_to_check))) {
                // Built like the task-scan menu, but with phone-camera and external-scanner
                // options, no permission check, DismissClickListener2 on the close icon, and the
                // title set after the touch listener is attached.
                SollavikJobActivity jobActivity = ((SollavikJobActivity) activity);
                ArrayList scanOptions = new ArrayList();
                scanOptions.add(new MenuOption(jobActivity.resources.getString(R.string.alertdialog_item_phone_camera), R.drawable.menu_add_photo_proof));
                scanOptions.add(new MenuOption(jobActivity.resources.getString(R.string.alertdialog_item_external_scanner), R.drawable.menu_qr_task_scan));
                View menuView = jobActivity.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
                AlertDialog.Builder menuBuilder = new AlertDialog.Builder(jobActivity);
                menuBuilder.setView(menuView);
                AlertDialog menuDialog = menuBuilder.create();
                BarcodeUtils.styleDialogAndFindView(menuDialog, android.R.color.transparent, 80, menuView, R.id.ivCloseMenu).setOnClickListener(new DismissClickListener2(menuDialog, 0));
                RecyclerView optionsView = (RecyclerView) menuView.findViewById(R.id.rvMenuOptions);
                optionsView.setLayoutManager(new LinearLayoutManager(jobActivity, 1, false));
                optionsView.setAdapter(new MenuOptionAdapter(scanOptions));
                GestureClickListener scanClickListener = new GestureClickListener(jobActivity, optionsView, new ScanOptionListener(jobActivity, menuDialog, scanOptions));
                optionsView.addOnItemTouchListener(scanClickListener);
                ((TextView) menuView.findViewById(R.id.tvSelectAction)).setText(jobActivity.resources.getString(R.string.alertdialog_title_select_scanner));
                menuDialog.show();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_scan_to_search))) {
                ((SollavikJobActivity) activity).startSearchScanner();
            }
        } else if (activity instanceof SollavikReviewActivity) {
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_back))) {
                ((SollavikReviewActivity) activity).confirmCancelReview();
            } else if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_scan_to_search))) {
                ((SollavikReviewActivity) activity).startScan();
            }
        } else if (activity instanceof SollavikWebViewActivity) {
            // Home just finishes the web view activity.
            if (((MenuOption) items.get(position)).description.equals(resources.getString(R.string.alertdialog_item_home))) {
                ((SollavikWebViewActivity) activity).finish();
            }
        }
    }


    /**
     * Long presses on menu entries are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
