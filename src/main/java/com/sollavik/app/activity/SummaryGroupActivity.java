/*
 * Shows a spinner for picking a job group above a list. The screen starts with the progress bar
 * visible while a SummaryGroupTask is started with this activity. setGroupData then fills the
 * spinner and reveals the spinner and list. Selection changes go to a
 * SummaryGroupSelectionListener. Like SummaryActivity, onCreate migrates SharedPreferences from
 * version 1 to version 2 before reading the device id.
 */
package com.sollavik.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import api.KeyValuePair;
import com.sollavik.app.R;
import app.activity.listeners.SummaryGroupSelectionListener;
import app.jobs.SummaryGroupTask;
import app.listeners.ActivityClickListener;
import app.ui.SpinnerListBaseBinding;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.Locale;

public final class SummaryGroupActivity extends ActivityBase {
    public static final int DEFAULT_CODE = 0;

    public SpinnerListBaseBinding binding;
    /**
     * Number of fixed labels ahead of the groups in the spinner, currently 2. A spinner position p
     * that is at least count corresponds to groupData index p minus count; for example, position 3
     * is groupData.get(1).
     */
    public int count;
    public ArrayList<KeyValuePair> groupData;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        binding = SpinnerListBaseBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);
        binding.toolBar.menuButton.setVisibility(View.GONE);
        binding.toolBar.searchButton.setVisibility(View.GONE);
        TextView deviceIdText = binding.toolBar.deviceIdText;
        SharedPreferences shared_pref = getApplicationContext().getSharedPreferences("com.sollavik.app.Pref", 0);
        SharedPreferences.Editor config = shared_pref.edit();
        config.apply();
        // The same v1-to-v2 preference migration as in SummaryActivity. A missing "pref_ver"
        // counts as 1. Old keys are renamed without overwriting new keys that already exist, and
        // "pref_ver" is then set to 2 so the block runs only once.
        int version = shared_pref.getInt("pref_ver", 1);
        if (version == 1) {
            if (shared_pref.contains("deliveries")) {
                config.remove("deliveries");
                config.apply();
            }
            if (shared_pref.contains("podMap")) {
                config.remove("podMap");
                config.apply();
            }
            if (shared_pref.contains("interval")) {
                if (!shared_pref.contains("int")) {
                    config.putInt("int", shared_pref.getInt("interval", 60000));
                }
                config.remove("interval");
                config.apply();
            }
            if (shared_pref.contains("downloaded")) {
                if (!shared_pref.contains("dl")) {
                    config.putBoolean("dl", shared_pref.getBoolean("downloaded", false));
                }
                config.remove("downloaded");
                config.apply();
            }
            if (shared_pref.contains("previousLocation")) {
                if (!shared_pref.contains("prev_loc")) {
                    config.putString("prev_loc", shared_pref.getString("previousLocation", "{}"));
                }
                config.remove("previousLocation");
                config.apply();
            }
            config.putInt("pref_ver", 2);
            config.apply();
        }
        deviceIdText.setText(shared_pref.getString("did", null));
        // The progress bar stays visible until setGroupData hides it. The spinner and list are
        // revealed only there.
        binding.progressBar.setVisibility(View.VISIBLE);
        // The back button goes through ActivityClickListener with code 3.
        binding.backButton.setOnClickListener(new ActivityClickListener(this, 3));
        binding.spinner.setOnItemSelectedListener(new SummaryGroupSelectionListener(this));
        // getLayoutDirectionFromLocale returns 0 (View.LAYOUT_DIRECTION_LTR) for left-to-right
        // locales. Any other value is treated as right-to-left, and the empty view and the spinner
        // are always set to match.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 0) {
            binding.emptyView.setTextDirection(View.TEXT_DIRECTION_LTR);
            binding.spinner.setTextDirection(View.TEXT_DIRECTION_LTR);
        } else {
            binding.emptyView.setTextDirection(View.TEXT_DIRECTION_RTL);
            binding.spinner.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        // The task is only constructed here, with this activity passed in. Nothing else in
        // onCreate loads the group data.
        new SummaryGroupTask(this);
    }

    /**
     * Expects a non-null list. An empty list leaves only the two fixed entries, "all jobs" and
     * "ungrouped jobs". The list is stored as given, so later position lookups read the same
     * object.
     */
    public final void setGroupData(ArrayList<KeyValuePair> groupData) {
        this.groupData = groupData;
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getString(R.string.summary_selection_all_jobs));
        labels.add(getString(R.string.summary_selection_ungrouped_jobs));
        // count is taken before any groups are appended, so it equals the number of fixed entries.
        count = labels.size();
        for (KeyValuePair group : this.groupData) {
            labels.add(group.value);
        }
        // The same custom layout is used for both the selected item and the dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_spinner_text, labels);
        adapter.setDropDownViewResource(R.layout.custom_spinner_text);
        binding.spinner.setAdapter(adapter);
        binding.spinnerLayout.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.INVISIBLE);
    }
}
