/*
 * Lists checklists and launches VIChecklistActivity for the chosen one, acting as a middle step
 * that passes the result back. A AllChecklistsLoader is started with this activity on creation.
 * openChecklist starts the checklist screen with request code 10, but only when the session
 * reports getisOrgs(). When that screen returns RESULT_OK with "is_vi_completed" set to true, this
 * activity returns the checklist name to its own caller and finishes. A back press, or a blocked
 * open, also finishes with RESULT_OK but with no extras, so the caller can tell the two cases
 * apart only by "is_vi_completed".
 */
package com.sollavik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.adapter.ViChecklistAdapter;
import api.OrgChecklist;
import com.sollavik.app.R;
import app.jobs.AllChecklistsLoader;
import app.listeners.ActionClickListener;
import app.listeners.AppPrefs;
import app.listeners.MenuClickListener;
import app.ui.HomeBaseBinding;

import base.ActivityBase;


import java.util.ArrayList;
import java.util.List;

public final class VIActivity extends ActivityBase {
    public static final VIActivity NULL_INSTANCE = null;
    public static final String TAG = VIActivity.class.getSimpleName();

    public HomeBaseBinding binding;
    public AppPrefs session;
    public final List<OrgChecklist> items = new ArrayList<>();
    public ViChecklistAdapter viAdapter;
    public final List<String> checklistNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        binding = HomeBaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        session = new AppPrefs(getApplicationContext());
        // Both the text view and textView4 use code 4 with their own listener types.
        binding.textView.setOnClickListener(new ActionClickListener(this, 4));
        new AllChecklistsLoader(this);
        binding.textView4.setOnClickListener(new MenuClickListener(this, 4));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only request code 10 with RESULT_OK is handled. Any other result is just logged, and
        // this activity stays open.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            try {
                // A null returned intent makes this call throw. The catch below logs it and the
                // activity stays open.
                boolean isCompleted = returnedIntent.getBooleanExtra("is_vi_completed", false);
                // An incomplete checklist leaves this activity open, so the user can pick again.
                if (isCompleted) {
                    String checklistName = returnedIntent.getStringExtra("vi_checklist_name");
                    // The returned name is copied into a new intent, so the caller gets exactly
                    // these two extras.
                    Intent intent = new Intent();
                    intent.putExtra("is_vi_completed", true);
                    intent.putExtra("vi_checklist_name", checklistName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: ", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour so the caller always receives RESULT_OK, with an
        // intent that has no extras.
        finishWithResult();
    }

    public final void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void openChecklist(String organisationId, String organisationName,
                                 String checklistId, String checklistName,
                                 boolean mandatoryStart, boolean mandatoryEnd) {
        // getisOrgs() gates opening a checklist. When it is false a toast is shown and this
        // activity finishes at once, with no extras in the result.
        if (session.getisOrgs()) {
            Intent intent = new Intent(this, VIChecklistActivity.class);
            intent.putExtra("organisation_id", organisationId);
            intent.putExtra("organisation_name", organisationName);
            intent.putExtra("vi_checklist_id", checklistId);
            intent.putExtra("vi_checklist_name", checklistName);
            intent.putExtra("mandatory_start", mandatoryStart);
            intent.putExtra("mandatory_end", mandatoryEnd);
            // Request code 10 must match the check in onActivityResult, or the completion result
            // will never be passed on.
            startActivityForResult(intent, 10);
        } else {
            Toast.makeText(this, R.string.device_is_not_connected_to_dashboard, Toast.LENGTH_SHORT).show();
            finishWithResult();
        }
    }
}
