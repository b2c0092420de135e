/*
 * Runs one of two click actions chosen by the code fixed at construction, casting the stored
 * target and extra to the types that branch needs. Code 0 closes a tooltip, restyles the first job
 * row and clicks it as if the user had tapped it. Any other code closes a dialog, marks location
 * as confirmed, stamps the geofence time and opens the arrival dialog on the POD activity.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import base.ActivityBase;
import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

/**
 * Target and extra are cast per action. Action 0 expects the main activity with a Tooltip; any
 * other code expects the POD activity with an AlertDialog.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final Object target;
    public final Object extra;
    public final int action;

    /**
     * Both values are stored as Object, so a code that doesn't match the activity type throws
     * ClassCastException only on click, not here.
     */
    public ActionClickListener2(ActivityBase target, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0:
                SollavikMainActivity dma = (SollavikMainActivity) target;
                Tooltip gestureDetector = (Tooltip) extra;
                gestureDetector.dismiss();
                // getChildAt(0) is the first row currently laid out, so at least one row must be
                // on screen or this and the next line fail.
                dma.jobListView.getChildAt(0).findViewById(R.id.clJobTopCard).setBackground(ContextCompat.getDrawable(dma.getApplicationContext(), R.drawable.card_delivery_top));
                dma.jobListView.getChildAt(0).findViewById(R.id.clJobBottomCard).setBackground(ContextCompat.getDrawable(dma.getApplicationContext(), R.drawable.card_delivery_bottom));
                // Builds a fresh view for position 0 from the adapter and passes it to
                // performItemClick, so the list's item click listener runs as though the first job
                // were tapped.
                dma.jobListView.performItemClick(dma.jobListView.getAdapter().getView(0, null, null), 0, dma.jobListView.getAdapter().getItemId(0));
                return;
            default:
                SollavikPodActivity pdActivity = (SollavikPodActivity) target;
                AlertDialog dialog = (AlertDialog) extra;
                dialog.dismiss();
                pdActivity.locationEnabled = true;
                Double lat = pdActivity.savedLatitude;
                Double lng = pdActivity.savedLongitude;
                pdActivity.locationEnabled = true;
                // The arrival time is recorded as epoch milliseconds before the arrival dialog is
                // shown.
                pdActivity.geofenceTime = System.currentTimeMillis();
                pdActivity.savedLatitude = lat;
                pdActivity.savedLongitude = lng;
                pdActivity.showArrivedAtLocationDialog();
                return;
        }
    }
}
