/*
 * Handles OK on the successful check-in dialog. It starts the pod on the main activity and
 * switches the dashboard status banner to its connected text, its colors and a visible close icon.
 * It reaches the activity through the result runnable's handler, which the constructor stores.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import app.listeners.MainActivityClickListener;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import androidx.core.content.ContextCompat;

public class ConnectedDialogClickListener implements DialogInterface.OnClickListener {
    public final CheckInResultRunnable resultRunnable;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Runs on the main thread, where dialog clicks are delivered, so the views below can be
        // changed directly.
        resultRunnable.handler.activity.startPod();
        SollavikMainActivity activity = resultRunnable.handler.activity;
        activity.setDashboardStatusVisible(Boolean.TRUE);
        activity.dashboardStatusText.setText(activity.getString(R.string.device_is_connected_to_dashboard));
        activity.dashboardStatusText.setTextColor(ContextCompat.getColor(activity, R.color.dashboard_connected_text));
        activity.dashboardStatusLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.dashboard_connected_bg));
        activity.closeDashboardStatusIcon.setVisibility(View.VISIBLE);
        // The close icon gets a MainActivityClickListener with the argument 1.
        activity.closeDashboardStatusIcon.setOnClickListener(new MainActivityClickListener(activity, 1));
        Log.d("SollavikMainActivity", "forceSetDashboardConnectedStatus: ");
    }

    public ConnectedDialogClickListener(CheckInResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }
}
