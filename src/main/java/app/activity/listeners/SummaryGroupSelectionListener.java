/*
 * A spinner selection listener for the summary group screen. On each selection it clears the list
 * adapter and subtitle, shows the list and progress bar, and constructs a SummaryTask for the
 * chosen group. Position 0 uses an empty id and position 1 uses "_ungrouped_". Later positions map
 * to groupData, offset by the activity's count field. The binding is re-read and checked before
 * each use.
 */
package app.activity.listeners;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.SummaryGroupActivity;

import api.KeyValuePair;
import app.jobs.SummaryTask;
import app.ui.SpinnerListBaseBinding;

import java.util.ArrayList;

public final class SummaryGroupSelectionListener implements AdapterView.OnItemSelectedListener {

    public final SummaryGroupActivity activity;

    public SummaryGroupSelectionListener(SummaryGroupActivity summaryGroupActivity) {
        this.activity = summaryGroupActivity;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        SpinnerListBaseBinding spinnerListBaseBinding = this.activity.binding;
        if (spinnerListBaseBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The old adapter is dropped first, so stale results are not shown while the new summary
        // loads.
        spinnerListBaseBinding.recyclerView.setAdapter(null);
        SpinnerListBaseBinding spinnerListBaseBinding2 = this.activity.binding;
        if (spinnerListBaseBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        spinnerListBaseBinding2.setSubtitle(null);
        SpinnerListBaseBinding spinnerListBaseBinding3 = this.activity.binding;
        if (spinnerListBaseBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        spinnerListBaseBinding3.recyclerView.setVisibility(View.VISIBLE);
        SpinnerListBaseBinding spinnerListBaseBinding4 = this.activity.binding;
        if (spinnerListBaseBinding4 != null) {
            spinnerListBaseBinding4.progressBar.setVisibility(View.VISIBLE);
            try {
                // Position 0 maps to an empty group id, which the task receives as is.
                if (position != 0) {
                    if (position != 1) {
                        SummaryGroupActivity summaryGroupActivity = this.activity;
                        ArrayList<KeyValuePair> arrayList = summaryGroupActivity.groupData;
                        if (arrayList == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("groupData");
                            throw null;
                        }
                        // The spinner's fixed entries are skipped by subtracting count. For
                        // example, with count 2, position 3 reads groupData[1].
                        String groupId = arrayList.get(position - summaryGroupActivity.count).key;
                        if (groupId == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("id");
                            throw null;
                        }
                        // Constructing the task is the only step; the object is not kept.
                        new SummaryTask(summaryGroupActivity, groupId);
                    } else {
                        new SummaryTask(this.activity, "_ungrouped_");
                    }
                } else {
                    new SummaryTask(this.activity, "");
                }
            } catch (Exception e) {
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
