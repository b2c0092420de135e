/*
 * Shows the result of a summary request in SummaryGroupActivity. When the task fetched data, the
 * summary and color JSON strings are parsed into maps and bound to the recycler view through a
 * SummaryAdapter. When every attempt failed, a server-unreachable dialog is shown and the group
 * data is set to an empty list. Nothing is done if the activity is finishing.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavik.app.R;
import com.sollavik.app.activity.SummaryGroupActivity;

import app.activity.listeners.ObjectMapValueTypeToken;
import app.activity.listeners.StringMapTypeToken;
import app.adapter.SummaryAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

public class SummaryResultRunnable implements Runnable {
    public final SummaryHandler handler;
    public final Object result;
    public final Boolean submitted;


    public SummaryResultRunnable(SummaryHandler handler, Object result, Boolean submitted) {
        this.handler = handler;
        this.result = result;
        this.submitted = submitted;
    }

    @Override
    public void run() {
        if (result.equals("TASK_STATUS_SUCCESS")) {
            // Skipping a finishing activity keeps its views and a new dialog from being used while
            // the screen closes.
            if (!handler.activity.isFinishing()) {
                if (submitted) {
                    SummaryGroupActivity activity = handler.activity;
                    String summaryDetail = handler.task.summary;
                    String colorCodes = handler.task.colorCodes;
                    // SummaryTask sets an empty summary when the "summary" or "colors" key could
                    // not be read. An empty summary skips this whole block, leaving the progress
                    // bar and the list as they were.
                    if (summaryDetail.length() > 0) {
                        Map summaryMap = (Map) new Gson().fromJson(summaryDetail, new ObjectMapValueTypeToken().getType());
                        Map colorMap = (Map) new Gson().fromJson(colorCodes, new StringMapTypeToken().getType());
                        activity.binding.progressBar.setVisibility(View.INVISIBLE);
                        activity.binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        if (summaryMap == null || summaryMap.isEmpty()) {
                            activity.binding.setSubtitle(activity.getString(R.string.error_message_empty_summary));
                        } else {
                            // The row keys come from the key set of the map Gson produced, turned
                            // into a String array for the adapter.
                            activity.binding.recyclerView.setAdapter(new SummaryAdapter(summaryMap, (String[]) summaryMap.keySet().toArray(new String[0]), colorMap));
                        }
                    }
                } else {
                    // Dialog errors are logged and swallowed so that the group data below is still
                    // reset.
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(handler.activity).create();
                        Window alertDialogWindow = alertDialog.getWindow();
                        alertDialogWindow.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                        alertDialog.setMessage(handler.task.resources.getString(R.string.alertdialog_message_server_unreachable));
                        // The listener's onClick does nothing, so pressing OK only closes the
                        // dialog, which AlertDialog buttons do by default.
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, handler.task.resources.getString(R.string.button_text_ok), new DismissClickListener(this));
                        alertDialog.show();
                    } catch (Exception e) {
                        Log.v("", e.getMessage());
                    }
                    handler.activity.setGroupData(new ArrayList<>());
                }
            }
        }
    }
}
