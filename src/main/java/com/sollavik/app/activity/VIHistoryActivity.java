/*
 * Shows the vehicle checklist history screen. On every create it first upgrades the app's shared
 * preferences from version 1 keys to version 2: it drops two keys and renames three keys without
 * overwriting values already under the new names. It then attaches the two click listeners and
 * starts a VehicleHistoryFetchDialog. finishWithResult closes the screen with RESULT_OK and an
 * empty result intent.
 */
package com.sollavik.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sollavik.app.R;

import base.ActivityBase;

import app.listeners.ActivityActionListener;

import app.ui.RecyclerBaseBinding;

import app.jobs.VehicleHistoryFetchDialog;

import api.VehicleChecklistHistory;


import app.activity.listeners.MenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public final class VIHistoryActivity extends ActivityBase {

   public static final String logTag = VIHistoryActivity.class.getSimpleName();

   public List<VehicleChecklistHistory> historyItems = new ArrayList<>();
   public RecyclerBaseBinding binding;


   public final void finishWithResult() {

      final Intent intent = new Intent();
      setResult(RESULT_OK, intent);
      finish();

   }



   @Override
   public void onCreate(final Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      binding = RecyclerBaseBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());


      SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.sollavik.app.Pref", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.apply();

      // Migrate version 1 preference keys to version 2
      if (preferences.getInt("pref_ver", 1) == 1){

         // These two keys are deleted without any replacement.
         if (preferences.contains("deliveries")){
            editor.remove("deliveries");
            editor.apply();
         }

         if (preferences.contains("podMap")){
            editor.remove("podMap");
            editor.apply();
         }

         if (preferences.contains("interval")) {

            // The old value is copied only when the new key is absent, so an existing new value
            // wins. The old key is removed in both cases.
            if (!preferences.contains("int")) editor.putInt("int", preferences.getInt("interval", 60000));

            editor.remove("interval");
            editor.apply();

         }

         if (preferences.contains("downloaded")) {

            if (!preferences.contains("dl")) editor.putBoolean("dl", preferences.getBoolean("downloaded", false));

            editor.remove("downloaded");
            editor.apply();

         }

         if (preferences.contains("previousLocation")){

            if (!preferences.contains("prev_loc")){
               editor.putString("prev_loc", preferences.getString("previousLocation", "{}"));
            }

            editor.remove("previousLocation");
            editor.apply();

         }

         // The version is written last. Preferences that lack pref_ver count as version 1, so the
         // migration runs once and later launches skip it.
         editor.putInt("pref_ver", 2);
         editor.apply();
      }

      binding.subtitleText.setOnClickListener(new ActivityActionListener(this, 5));
      binding.actionButton.setOnClickListener(new MenuItemClickListener(this, 1));

      new VehicleHistoryFetchDialog(this);

   }

}
