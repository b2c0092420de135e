/*
 * Handles a tap on a menu option list by closing the dialog, showing the activity's loading
 * overlay, and passing the chosen option's description to a background task. Each tap creates a
 * new single-thread executor, which runs the task with this listener, the description and 9.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import api.MenuOption;
import tasks.DetectionsUpdateTask;
import app.events.GestureClickListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PodItemClickListener implements GestureClickListener.OnItemClickListener {
    public final SollavikPodActivity activity;
    public final AlertDialog dialog;
    public final ArrayList items;

    @Override
    public void onItemClick(View view, int position) {
        dialog.dismiss();
        // Items must be MenuOption objects indexed by adapter position.
        MenuOption selected = (MenuOption) items.get(position);
        String description = selected.description;

        /* Show the loading overlay while the task runs */
        Log.d("SollavikPodActivity", "showLoadingBlocker: ");
        ViewGroup overlay = (ConstraintLayout) activity.findViewById(R.id.clLoadingOverlay);
        // The flag is set only when the overlay view exists; without it, the task still runs with
        // no blocker shown.
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
            activity.loadingOverlayShown = true;
        }
        Executors.newSingleThreadExecutor().execute(new DetectionsUpdateTask(this, description, 9));
    }

    public PodItemClickListener(SollavikPodActivity o_activity, AlertDialog o_dialog, ArrayList o_items) {
        activity = o_activity;
        dialog = o_dialog;
        items = o_items;
    }

    @Override
    public void onItemLongClick(View view, int position) {}
}
