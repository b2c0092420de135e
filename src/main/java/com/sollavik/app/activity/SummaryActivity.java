/*
 * Shows a stored job summary as a vertical list, or an error title when there is nothing to show.
 * The summary string comes from SollavikUtil and is parsed by Gson into three nested levels of
 * string-keyed maps, using the type from ObjectMapTypeToken. An empty string or a parse failure
 * falls back to displaySummary(null). A null string skips displaySummary altogether, so the plain
 * layout stays without an adapter. displaySummary also migrates SharedPreferences from version 1
 * to version 2, then shows the device id and builds a SummaryAdapter keyed by the top-level map
 * keys.
 */
package com.sollavik.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SummaryAdapter;
import com.sollavik.app.R;
import app.events.SollavikUtil;
import app.activity.listeners.ObjectMapTypeToken;
import app.listeners.ChecklistClickListener;
import app.ui.DeviceListBaseBinding;

import base.ActivityBase;

import java.util.Map;
import java.util.Set;
import com.google.gson.Gson;

public final class SummaryActivity  extends ActivityBase {
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_summary);

        String podSummary = SollavikUtil.getSummary(getApplicationContext());
        if (podSummary != null) {
            if (podSummary.length() > 0) {
                try {
                    // Gson's result is cast through a raw Map to the nested generic type. Any
                    // exception thrown while parsing is caught below, and the empty-summary view
                    // is shown instead.
                    Map<String, Map<String, Map<String, String>>> summaryMap = (Map) new Gson().fromJson(podSummary,
                            (new ObjectMapTypeToken()).getType());
                    displaySummary(summaryMap);
                } catch (Exception e) {
                    displaySummary(null);
                }
            } else {
                displaySummary(null);
            }
        }
    }

    public final void displaySummary(Map<String, ? extends Map<String, ? extends Map<String, String>>> summaryMap) {
        // The returned binding is kept only to set the title in the empty-summary case.
        DeviceListBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_summary);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        ImageButton imageButton = findViewById(R.id.imageButtonMenu);
        Button backBtn = findViewById(R.id.back_button);
        ImageView searchBtn = findViewById(R.id.ivSearch);
        searchBtn.setVisibility(View.GONE);
        TextView deviceIdText = findViewById(R.id.tvSollavikId);
        final SharedPreferences shared_pref = getApplicationContext().getSharedPreferences("com.sollavik.app.Pref", 0);
        SharedPreferences.Editor config = shared_pref.edit();
        config.apply();
        // A missing "pref_ver" counts as version 1, so older installs are migrated once. After
        // "pref_ver" is set to 2, the block is skipped on later calls.
        int version = shared_pref.getInt("pref_ver", 1);
        if (version == 1) {
            // The keys "deliveries" and "podMap" are dropped outright, with no replacement key.
            if (shared_pref.contains("deliveries")) {
                config.remove("deliveries");
                config.apply();
            }
            if (shared_pref.contains("podMap")) {
                config.remove("podMap");
                config.apply();
            }
            if (shared_pref.contains("interval")) {
                // Renames "interval" to "int" without overwriting: if "int" already exists it wins
                // and the old value is lost. Either way "interval" is removed. For example,
                // interval=30000 with no "int" gives int=30000.
                if (!shared_pref.contains("int")) {
                    config.putInt("int", shared_pref.getInt("interval", 60000));
                }
                config.remove("interval");
                config.apply();
            }
            if (shared_pref.contains("downloaded")) {
                // Moves "downloaded" to "dl" using the same keep-existing rule. Below,
                // "previousLocation" moves to "prev_loc" the same way.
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
        // Reads the device id under "did". If the key is absent the text is set to null.
        deviceIdText.setText(shared_pref.getString("did", null));
        // The back button goes through ChecklistClickListener with code 1.
        backBtn.setOnClickListener(new ChecklistClickListener(this, 1));
        imageButton.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // A null or empty map shows the error title and sets no adapter.
        if (summaryMap == null || summaryMap.isEmpty()) {
            binding.setTitle(getString(R.string.error_message_empty_summary));
        } else {
            Set<String> keys = summaryMap.keySet();
            // The adapter gets the top-level keys in the map's keySet iteration order, together
            // with the whole map to look rows up in.
            String[] jobs = keys.toArray(new String[0]);
            recyclerView.setAdapter(new SummaryAdapter(summaryMap, jobs, null));
        }
    }
}
