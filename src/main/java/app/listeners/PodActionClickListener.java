/*
 * Handles the note, call and vehicle-inspection buttons on the proof-of-delivery screen, choosing
 * the action by the mode fixed at construction. Note and call first check that today's mandatory
 * vehicle checks are complete and otherwise show the checklist dialog. Note then opens the note
 * screen with a request code derived from the photo count. Call shows either a no-number notice or
 * a bottom menu of contact options built from the job's phone numbers, requirement flags and job
 * type. Any other mode closes the checklist dialog and opens the inspection screen only when the
 * device is linked to the dashboard.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuOptionAdapter;
import api.MenuOption;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIActivity;
import app.events.SollavikUtil;
import app.events.GestureClickListener;

import java.util.ArrayList;

/**
 * Note, Call and VI button click listener
 */
public final class PodActionClickListener
  implements View.OnClickListener
{
  /**
   * 0 is the note button, 1 the call button, and any other value the vehicle-inspection branch.
   */
  public final int mode;
  public final SollavikPodActivity activity;
  @Override
  public final void onClick(View view)
  {

    switch (mode) {
      case 0:
        // The check also receives demoMode and readOnly. When it fails, the checklist is shown and
        // the note screen is not opened.
        if (!SollavikUtil.isMandatoryVclsCompletedToday(activity, activity.demoMode, activity.readOnly)) {
          activity.showMandatoryVehicleChecklist();
          break;
        }
        Log.d("SollavikPodActivity", "buttonNote mandatory checks passed, proceeding...");
        try {
          Intent intent = new Intent(activity, SollavikNoteActivity.class);
          intent.putExtra("note", activity.note);
          // The request code is photoPaths.length + 2, so with three photo slots the note screen
          // returns under code 5; the code changes whenever the slot count changes.
          activity.startActivityForResult(intent, activity.photoPaths.length + 2);
        } catch (Exception e) {
          // A failure to start the note screen is only logged, and the user stays on this screen.
          Log.e("buttonNote", e.getMessage());
        }break;

      case 1:
        if (!SollavikUtil.isMandatoryVclsCompletedToday(activity, activity.demoMode, activity.readOnly)) {
          activity.showMandatoryVehicleChecklist();
          break;
        }
        Log.d("SollavikPodActivity", "buttonCall mandatory checks passed, proceeding...");
        // An empty telephone number gives a notice dialog instead of the menu.
        if (activity.telephone.isEmpty()) {
          // no phone number: show a notice dialog
          view = activity.getLayoutInflater().inflate(R.layout.custom_icon_dialog, null);
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setView(view);
          AlertDialog alertDialog = builder.create();
          alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
          final ImageView iconImageView = view.findViewById(R.id.ivCustomIcon);
          iconImageView.setBackground(ContextCompat.getDrawable(activity.appContext, R.drawable.new_phone_job_icon));
          final TextView titleTextView = view.findViewById(R.id.tvCustomIconDialogContents);
          titleTextView.setText(activity.resources.getString(R.string.alertdialog_message_no_tel));
          final Button backButton = view.findViewById(R.id.buttonCustomIconDialogBack);
          backButton.setOnClickListener(new DialogDismissListener(alertDialog,0));
          final Button submitButton = view.findViewById(R.id.buttonCustomIconDialogBack);
          submitButton.setOnClickListener(new DialogButtonClickListener(alertDialog,3));
          alertDialog.show();
        } else {
          // have a phone number, show it as options
          final ArrayList<MenuOption> optionsList = new ArrayList<>();
          // Within this branch, the call and text options are always added and show the telephone
          // number through their format strings. The WhatsApp option appears only when ccTelephone
          // is non-empty.
          optionsList.add(new MenuOption(String.format(activity.resources.getString(R.string.alertdialog_item_call), activity.telephone), R.drawable.menu_call));
          optionsList.add(new MenuOption(String.format(activity.resources.getString(R.string.alertdialog_item_text), activity.telephone), R.drawable.menu_sms));

          if (!activity.ccTelephone.isEmpty()) {
            optionsList.add(new MenuOption(String.format(activity.resources.getString(R.string.alertdialog_item_whatsapp), activity.ccTelephone), R.drawable.menu_whatsapp));
          }

          // Pre-job message options need requirementFlags to have an element at index 7 with a
          // positive value; the length check keeps shorter arrays out. Job type "d" gets delivery
          // wording, "c" gets collection wording, and any other type adds nothing. For example, a
          // delivery with both phone numbers set and flag 7 equal to 1 yields six options: call,
          // text, WhatsApp, pre-delivery text, pre-delivery WhatsApp and copy.
          if (activity.requirementFlags.length > 7 && activity.requirementFlags[7] > 0 ) {
            if (activity.jobType.equals("d")) {
              optionsList.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_text), R.drawable.menu_pre_delivery_text));

              if (!activity.ccTelephone.isEmpty()) {
                optionsList.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_whatsapp),  R.drawable.menu_whatsapp));
              }
              optionsList.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_copy_pre_delivery_text), R.drawable.copy));
            } else if (activity.jobType.equals("c")) {
              optionsList.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_send_pre_collection_text), R.drawable.menu_pre_delivery_text));

              if (!activity.ccTelephone.isEmpty()) {
                optionsList.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_send_pre_collection_whatsapp), R.drawable.menu_whatsapp));
              }

              optionsList.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_copy_pre_collection_text), R.drawable.copy));
            }
          }

          // Show bottom action list
          view = activity.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setView(view);
          final AlertDialog alertDialog = builder.create();
          alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
          alertDialog.getWindow().setGravity(Gravity.BOTTOM);
          final ImageView closeImageView = view.findViewById(R.id.ivCloseMenu);
          closeImageView.setOnClickListener(new PodDialogClickListener (alertDialog,0));
          final RecyclerView recyclerView = view.findViewById(R.id.rvMenuOptions);
          recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
          final MenuOptionAdapter adapter = new MenuOptionAdapter(optionsList);
          recyclerView.setAdapter(adapter);
          final TextView titleTextView = view.findViewById(R.id.tvSelectAction);
          titleTextView.setText(activity.resources.getString(R.string.alertdialog_title_select_phone_action));
          // PhoneContactItemClickListener receives the same optionsList the adapter shows, along
          // with the dialog, so changing the order or conditions above affects both.
          recyclerView.addOnItemTouchListener(new GestureClickListener(activity, recyclerView, new PhoneContactItemClickListener(activity,optionsList, alertDialog)));
          alertDialog.show();
        }
        break;
    // The checklist dialog is dismissed before the link check, so it closes whether or not the
    // inspection screen opens. Unlinked devices get a snackbar instead.
    default:activity.mandatoryVehicleDialog.dismiss();
        if (activity.session.isLinkedToDashboard()) {
          activity.startActivityForResult(new Intent(activity, VIActivity.class), 900);

          break;
        }
        activity.showSnackbar(activity.getString(R.string.device_not_yet_linked_to_web_dashboard));
        break;
    }
  }

  public PodActionClickListener(SollavikPodActivity activity, int mode) {
   this.mode = mode;

   this.activity = activity;
  }
}
