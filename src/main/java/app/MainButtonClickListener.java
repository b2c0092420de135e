/*
 * Wraps a MainActivityClickListener built from the activity and the action index, and forwards
 * each click to it unchanged. The action is fixed when this listener is created, and the activity
 * stays reachable for as long as the view keeps the listener.
 */
package app;

import android.view.View;

import app.listeners.MainActivityClickListener;

import com.sollavik.app.SollavikMainActivity;

/**
 * The main screen's buttons under this name run MainActivityClickListener's branch of the same
 * index: 0 is "I am a business owner" (register), 4 (any value above 3) is "Rate now" (in-app review).
 */
public final class MainButtonClickListener implements View.OnClickListener {
    public final MainActivityClickListener listener;

    public MainButtonClickListener(SollavikMainActivity activity, int action) {
        this.listener = new MainActivityClickListener(activity, action);
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
    }
}
