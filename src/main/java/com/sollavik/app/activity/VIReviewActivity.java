/*
 * Shows a read-only review of a filled-in checklist. onCreate reads the ids, names, flags, start
 * time, item list and signature details from the launching intent. It fills the header with the
 * current date and time, the device id from AppPrefs and the item count. It binds the items to a
 * ViReviewAdapter and shows the signature image only when a file exists at the given path. The
 * organisation extras fall back to "", while vi_checklist_id, vi_checklist_name and the
 * vi_checklist item list are required and make checkNotNull throw when absent.
 */
package com.sollavik.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.adapter.ViReviewAdapter;

import base.ActivityBase;

import kotlin.collections.CollectionsKt;

import app.listeners.ActivityClickListener2;
import app.listeners.AppPrefs;

import app.ui.AbstractViReviewBinding;

import api.ChecklistItem;


import app.activity.listeners.ReviewClickListener;

import app.events.SollavikUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class VIReviewActivity extends ActivityBase {

   public static final String logTag = VIReviewActivity.class.getSimpleName();

   /**
    * Taken from the started_at extra; 0 when the caller does not pass it.
    */
   public long                 startedAt;
   public boolean mandatoryStart,mandatoryEnd;
   public String               organisationId = "";
   public String organisationName = "";
   public String checklistId = "";
   public String               checklistName = "";
   public String               signaturePath = "";
   public String               signatureName = "";
   public List<ChecklistItem>  checklistItems = new ArrayList<>();
   public AppPrefs             session;
   public FirebaseAnalytics    analytics;
   public AbstractViReviewBinding binding;



   @Override
   public void onCreate(final Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      binding = AbstractViReviewBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());

      session = new AppPrefs(getApplicationContext());
      analytics = FirebaseAnalytics.getInstance(getApplicationContext());

      final String organisationIdExtra = getIntent().getStringExtra("organisation_id");
      organisationId = organisationIdExtra == null ? "" : organisationIdExtra;
      final String organisationNameExtra = getIntent().getStringExtra("organisation_name");
      organisationName = organisationNameExtra == null ? "" : organisationNameExtra;

      final String checklistIdExtra = getIntent().getStringExtra("vi_checklist_id");
      Intrinsics.checkNotNull(checklistIdExtra);
      checklistId = checklistIdExtra;

      final String checklistNameExtra = getIntent().getStringExtra("vi_checklist_name");
      Intrinsics.checkNotNull(checklistNameExtra);
      checklistName = checklistNameExtra;

      mandatoryStart = getIntent().getBooleanExtra("mandatory_start", false);
      mandatoryEnd = getIntent().getBooleanExtra("mandatory_end", false);
      startedAt = getIntent().getLongExtra("started_at", 0L);

      // A missing vi_checklist extra gives null here and makes checkNotNull throw. Otherwise the
      // parcelled items are copied into a list through toList.
      final ArrayList<ChecklistItem> checklistExtra = getIntent().getParcelableArrayListExtra("vi_checklist");
      final List<ChecklistItem> checklistList = checklistExtra != null ? CollectionsKt.toList(checklistExtra) : null;
      Intrinsics.checkNotNull(checklistList);
      checklistItems = checklistList;

      binding.checklistNameText.setText(getString(R.string.button_text_review) + " " + checklistName);
      binding.organizationNameText.setText(organisationName);

      // Uses day/month/year in the default locale, taken from the current clock when the screen
      // opens, not from startedAt.
      final String humanDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
      Log.d(logTag, "millisToHumanDate: output = " + humanDate);
      binding.dateText.setText(humanDate);

      // A 12-hour clock with an AM/PM marker, for example 02:05 PM.
      final String humanTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
      Log.d(logTag, "millisToHumanTime: output = " + humanTime);
      binding.timeText.setText(humanTime);

      binding.sollavikIdText.setText(session.getDeviceId());
      // The count covers every item passed in, whatever its status or mandatory flag.
      binding.checklistItemCountText.setText(String.valueOf(checklistItems.size()));

      getIntent().getStringExtra("vi_odometer_reading");

      {

         final ViReviewAdapter adapter = new ViReviewAdapter(checklistItems);
         binding.reviewItemsList.setAdapter(adapter);

      }

      // Missing name and path extras become "". Whether a file exists at the path then decides if
      // the signature section is shown.
      final String signatureNameExtra = getIntent().getStringExtra("vi_checklist_item_signature_name");
      signatureName = signatureNameExtra == null ? "" : signatureNameExtra;
      final String signaturePathExtra = getIntent().getStringExtra("vi_checklist_item_signature_path");
      signaturePath = signaturePathExtra != null ? signaturePathExtra : "";

      getIntent().getLongExtra("vi_checklist_item_signed", 0L);

      if (new File(signaturePath).exists()) {

         Log.d(logTag, "signature found at: " + signaturePath);

         final Bitmap visignature = SollavikUtil.loadScaledBitmap(signaturePath, 900);

         binding.capturedSignatureImage.setImageBitmap(visignature);

         // The signer name appears only when it is non-empty; otherwise only the image is shown.
         if(signatureName.length() > 0) {

            binding.signatureNameText.setVisibility(View.VISIBLE);
            binding.signatureNameText.setText(signatureName);

         } else {
            binding.signatureNameText.setVisibility(View.GONE);
         }

         binding.signatureBackdrop.setVisibility(View.VISIBLE);

      } else {

         Log.d(logTag, "no signature found: ");

         binding.capturedSignatureImage.setImageBitmap(null);
         binding.signatureNameText.setVisibility(View.GONE);
         binding.signatureBackdrop.setVisibility(View.GONE);

      }

      // The back label and the submit button hand off to shared listener classes, told apart by
      // the codes 2 and 3.
      binding.backLabel.setOnClickListener(new ReviewClickListener(this, 2));
      binding.submitButton.setOnClickListener(new ActivityClickListener2(this, 3));

   }



}
