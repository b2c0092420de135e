/*
 * Runs one vehicle inspection checklist for an organisation. It tracks item edits and a signature
 * file that come back from other screens, and it keeps the progress bar, the hint text and the
 * submit button in step with them. onCreate reads the required intent extras, builds a default
 * signature file path and starts a ChecklistByIdLoader. onActivityResult sends each returned
 * result to a handler by request code. Both the item handler and the signature handler end in
 * updateProgress, which enables submit only when every mandatory item has a nonzero status and a
 * file exists at signaturePath. Back presses open a confirmation dialog instead of leaving at
 * once.
 */
package com.sollavik.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.google.android.material.snackbar.Snackbar;

import base.ActivityBase;

import androidx.core.content.ContextCompat;

import app.listeners.ActivityClickListener2;
import app.listeners.AppPrefs;
import app.listeners.ChecklistClickListener;
import app.listeners.MainDialogClickListener;
import app.listeners.PlaceholderDialogListener;

import app.ui.ChecklistBaseBinding2;

import app.jobs.ChecklistByIdLoader;

import api.ChecklistItem;


import app.activity.listeners.ReviewClickListener;

import app.events.SollavikUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class VIChecklistActivity extends ActivityBase {

   public static final String logTag = VIChecklistActivity.class.getSimpleName();

   /**
    * Set when the activity object is constructed, before onCreate runs, and only logged here.
    */
   public final long            startedAt = System.currentTimeMillis();
   public boolean mandatoryStart;
   public boolean mandatoryEnd;
   /**
    * Time taken from the signature result extra, or 0 when that extra or the intent is missing.
    */
   public long signedAt;
   public String               organisationId = "";
   public String               organisationName = "";
   public String               checklistId = "";
   public String               checklistName = "";
   /**
    * Set in onCreate to a generated file name under the app storage directory, then replaced by
    * the path returned from the signature screen; hasSignature tests only whether a file exists at
    * this path.
    */
   public String               signaturePath = "";
   public String               signatureName = "";
   /**
    * Positions match each item's 1-based order minus one, because updateChecklistItemFromIntent
    * replaces entries by that index and refreshes the matching adapter row.
    */
   public final List<ChecklistItem> checklistItems = new ArrayList<>();

   public AppPrefs session;
   public ChecklistBaseBinding2 binding;



   /**
    * Swaps the background drawable and text colour together with the enabled flag, so a disabled
    * button also looks grey.
    */
   public final void setButtonEnabled(final boolean isEnabled) {

      binding.submitButton.setEnabled(isEnabled);

      if(isEnabled) {
         binding.submitButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_green_seb));
         binding.submitButton.setTextColor(ContextCompat.getColor(this, R.color.white));
      } else {
         binding.submitButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_grey_seb));
         binding.submitButton.setTextColor(ContextCompat.getColor(this, R.color.vi_button_grey_text));
      }

      Log.d(logTag, "setButtonEnabled: isEnabled = " + isEnabled);

   }



   /**
    * Reads the edited item from the "vi_checklist_item" extra, using the typed getParcelableExtra
    * overload on Android 13 and later and the untyped one below that. A missing item makes
    * checkNotNull throw. An order outside 1..size makes set throw. Both exceptions fall into the
    * catch, which only logs, so the list and the UI stay unchanged.
    */
   public final void updateChecklistItemFromIntent(final Intent intent) {

      try {

         final ChecklistItem viChecklistItemSaved = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
         ? (intent == null ? null : intent.getParcelableExtra("vi_checklist_item", ChecklistItem.class))
         : (intent == null ? null : intent.getParcelableExtra("vi_checklist_item"));

         Intrinsics.checkNotNull(viChecklistItemSaved);

         Log.d(logTag, "updateChecklistItemFromIntent: title = " + viChecklistItemSaved.checklistItemName + ", status = " + viChecklistItemSaved.status + ", photoPaths = " + viChecklistItemSaved.viPhotoPaths + ", note = " + viChecklistItemSaved.note);

         // Item order is 1-based
         checklistItems.set(viChecklistItemSaved.order - 1, viChecklistItemSaved);

         {

            // The adapter may not be attached yet. In that case only the list entry changes, and
            // the row is not refreshed until the list is bound.
            final RecyclerView.Adapter<?> adapter = binding.checklistItemsList.getAdapter();

            if(adapter != null) {
               adapter.notifyItemChanged(viChecklistItemSaved.order - 1);
            }

         }

         // Runs after the replacement so that the counts and the submit gate see the item's new
         // status.
         updateProgress();

      } catch (final Exception e) {
         Log.d(logTag, "updateChecklistItemFromIntent: viChecklistItemSaved = null because back option was selected");
      }

   }



   /**
    * Counts items whose status is 1 or 2 as completed, then sets the progress text and bar and
    * gates the submit button. The hint text shows the missing-items message first; the signature
    * message appears only once all mandatory items pass.
    */
   public final void updateProgress() {

      final int total = checklistItems.size();
      int completed = 0;

      for (final ChecklistItem checklistItem : checklistItems) {

         // Any other status, including 0, is not counted. checkMandatoryFields rejects only status
         // 0, so a mandatory item with some other status passes the gate but does not add to this
         // count.
         if ((checklistItem.status != 1) && (checklistItem.status != 2)) continue;

         completed++;
      }

      final String progressText = this.getResources().getString(R.string.text_in_progress) + " (" + completed + " of " + total + ")";
      // Integer percentage, rounded down. For example, 3 of 4 gives 75 and 2 of 3 gives 66. An
      // empty list shows 100 rather than dividing by zero.
      final int progressValue   = (total == 0) ? 100 : (completed * 100 / total);
      final boolean hasSignature = hasSignature();
      Log.d(logTag, "updateToolbarAndSignatureProgress: progressText = " + progressText + ", progressValue = " + progressValue + ", hasSignature = " + hasSignature);

      binding.checklistProgressText.setText(progressText);
      binding.progressIndicator.setProgress(progressValue);

      if(checkMandatoryFields()) {

         if(hasSignature()) {

            setButtonEnabled(true);
            binding.pleaseCompleteText.setText("");
            binding.pleaseCompleteText.setVisibility(View.GONE);

         } else {

            setButtonEnabled(false);
            binding.pleaseCompleteText.setText(getString(R.string.alertdialog_title_signature_required));
            binding.pleaseCompleteText.setVisibility(View.VISIBLE);

         }

      } else {

         setButtonEnabled(false);
         binding.pleaseCompleteText.setText(getString(R.string.please_complete_all_required_checklist_items_before_submitting));
         binding.pleaseCompleteText.setVisibility(View.VISIBLE);

      }

   }



   /**
    * The four string extras organisation_id, organisation_name, vi_checklist_id and
    * vi_checklist_name are required; if any of them is missing, checkNotNull throws and creation
    * fails. The mandatory_start and mandatory_end flags default to false.
    */
   @Override
   public void onCreate(final Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      Log.d(logTag, "onCreate: startedAt = " + startedAt);

      binding = ChecklistBaseBinding2.inflate(getLayoutInflater());
      setContentView(binding.getRoot());

      session = new AppPrefs(getApplicationContext());

      final String organisationIdExtra = getIntent().getStringExtra("organisation_id");
      Intrinsics.checkNotNull(organisationIdExtra);
      organisationId = organisationIdExtra;

      final String organisationNameExtra = getIntent().getStringExtra("organisation_name");
      Intrinsics.checkNotNull(organisationNameExtra);
      organisationName = organisationNameExtra;

      final String checklistIdExtra = getIntent().getStringExtra("vi_checklist_id");
      Intrinsics.checkNotNull(checklistIdExtra);
      checklistId = checklistIdExtra;

      final String checklistNameExtra = getIntent().getStringExtra("vi_checklist_name");
      Intrinsics.checkNotNull(checklistNameExtra);
      checklistName = checklistNameExtra;

      mandatoryStart = getIntent().getBooleanExtra("mandatory_start", false);
      mandatoryEnd = getIntent().getBooleanExtra("mandatory_end", false);

      final String storageDirPath = SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath();

      final String fileDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
      Log.d(logTag, "millisToFileDate: output = " + fileDate);

      final String fileTime = new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
      Log.d(logTag, "millisToFileTime: output = " + fileTime);

      // Produces a name such as visignature_<checklistId>_<yyyyMMdd>_<HHmmss>.jpg in the app
      // storage directory, with the date and time taken when the screen opens.
      signaturePath = storageDirPath + "/" + "visignature_" + checklistId + "_" + fileDate + "_" + fileTime + ".jpg";

      binding.backLabel.setOnClickListener(new ReviewClickListener(this, 1));

      new ChecklistByIdLoader(this, organisationId, checklistId);

      binding.viewSignatureBackdrop.setOnClickListener(new ActivityClickListener2(this, 1));
      binding.submitButton.setOnClickListener(new ChecklistClickListener(this, 2));

      // Submit starts disabled and stays that way until updateProgress finds all requirements met.
      setButtonEnabled(false);
      binding.organizationNameText.setText(organisationName);
      binding.checklistNameText.setText(checklistName);

      Log.d(logTag, "updateStatusBar: organizationName = " + organisationName + ", checklistName = " + checklistName);

   }



   /**
    * Returns false at the first mandatory item whose status is 0. It returns true when no item
    * fails, which includes an empty list.
    */
   public final boolean checkMandatoryFields() {

      for (final ChecklistItem checklistItem : checklistItems) {

         if (!checklistItem.mandatory) continue;

         if (checklistItem.status == 0) {

            Log.e(logTag, "mandatoryFieldsCheck: failed for " + checklistItem.checklistItemName);
            return false;
         }

      }

      Log.d(logTag, "mandatoryFieldsCheck: passed");

      return true;
   }



   /**
    * Anchored on rootLayout. Each message is also written to the debug log.
    */
   public final void showSnackbar(final String message) {

      Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_SHORT).show();
      Log.d(logTag, "showSnackbar: " + message);

   }



   /**
    * Replaces signaturePath, signatureName and signedAt from the signature result. A null intent
    * or a missing extra yields "" or 0. Whether a file exists at the new path decides whether the
    * scaled image and the signature section are shown or cleared. It always ends with
    * updateProgress, so the submit button follows the signature state.
    */
   public final void loadSignatureFromIntent(final Intent intent) {

      final String signaturePathExtra = (intent == null ? null : intent.getStringExtra("vi_checklist_item_signature_path"));
      signaturePath = signaturePathExtra == null ? "" : signaturePathExtra;
      final String signatureNameExtra = (intent == null ? null : intent.getStringExtra("vi_checklist_item_signature_name"));
      signatureName = signatureNameExtra != null ? signatureNameExtra : "";
      signedAt = (intent != null ? intent.getLongExtra("vi_checklist_item_signed", 0L) : 0L);

      if (hasSignature()) {

         Log.d(logTag, "signature found at: " + signaturePath);

         final Bitmap visignature = SollavikUtil.loadScaledBitmap(signaturePath, 900);

         binding.capturedSignatureImage.setImageBitmap(visignature);

         // The signer name row appears only when a non-empty name came back.
         if(signatureName.length() > 0) {

            binding.signatureNameText.setVisibility(View.VISIBLE);
            binding.signatureNameText.setText(signatureName);

         } else {
            binding.signatureNameText.setVisibility(View.GONE);
         }

         binding.inspectionSignatureLayout.setVisibility(View.VISIBLE);

         showSnackbar(getString(R.string.darryl_action_signature_captured));

      } else {

         Log.d(logTag, "no signature found: ");

         binding.capturedSignatureImage.setImageBitmap(null);
         binding.signatureNameText.setVisibility(View.GONE);
         binding.inspectionSignatureLayout.setVisibility(View.GONE);

      }

      updateProgress();

   }



   /**
    * Only RESULT_OK results are handled, and unknown request codes are ignored. Any exception from
    * a handler is caught and logged here, so a bad result never crashes the screen.
    */
   @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

      super.onActivityResult(requestCode, resultCode, data);

      Log.d(logTag, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);

      try {

         switch (requestCode) {

            // Completion result: when is_vi_completed is true, it passes completion and the
            // checklist name back to this screen's caller and closes. Otherwise the screen stays
            // open.
            case 11: {

               if (resultCode == RESULT_OK) {

                  Intrinsics.checkNotNull(data);

                  final boolean isVIComplete = data.getBooleanExtra("is_vi_completed", false);

                  if (isVIComplete) {

                     final Intent intent = new Intent();
                     intent.putExtra("is_vi_completed", true);
                     intent.putExtra("vi_checklist_name", checklistName);
                     setResult(RESULT_OK, intent);

                     finish();

                  }

               }

               break;
            }


            case 12: {

               // Signature result.
               if (resultCode == RESULT_OK) loadSignatureFromIntent(data);

               break;
            }


            case 13: {

               // Edited checklist item result.
               if (resultCode == RESULT_OK) updateChecklistItemFromIntent(data);

               break;
            }

         }

      } catch (final Exception e) {

         Log.e(logTag, "onActivityResult: ", e);

      }

   }



   /**
    * Replaces the default back action with a confirmation dialog.
    */
   @Override
   public void onBackPressed() {
      showExitDialog();
   }



   public final void navigateToMain() {

      final Intent intent = new Intent(this, SollavikMainActivity.class);

      // CLEAR_TOP with SINGLE_TOP brings an existing SollavikMainActivity forward and removes the
      // activities above it, instead of stacking a new copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

      startActivity(intent);
      // Finishes this screen so it is not left on the back stack under the main screen.
      finish();

   }



   /**
    * Builds a two-button confirmation dialog. The positive button goes to MainDialogClickListener
    * with code 2, and the negative button uses the shared placeholder listener.
    */
   public final void showExitDialog() {

      final AlertDialog dialog = new AlertDialog.Builder(this).create();

      final Window window = dialog.getWindow();
      // getWindow can return null. If it does, checkNotNull throws before the custom background is
      // applied.
      Intrinsics.checkNotNull(window);
      window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

      dialog.setTitle(getString(R.string.proceed_to_exit_this_vehicle_check));
      dialog.setMessage(getString(R.string.any_unsaved_changes_will_be_lost));
      dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.proceed), new MainDialogClickListener(this, 2));
      dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.button_text_back), PlaceholderDialogListener.VI_CHECKLIST_LISTENER);

      Log.d(logTag, "backToVIChecklist: viChecklistItem modified");

      dialog.show();

   }



   /**
    * Tests only that a file exists at signaturePath, not what it contains.
    */
   public final boolean hasSignature() {
      return new File(signaturePath).exists();
   }

}
