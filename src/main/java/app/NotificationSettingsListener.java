/*
 * Forwards the dialog's click, with its dialog and button index, to a SettingsReviewClickListener
 * made from the activity and the kind given at construction. The kind decides what happens, since
 * this class passes both arguments along without reading them.
 */
package app;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

import app.listeners.SettingsReviewClickListener;

/**
 * OK of the "allow notifications" prompt. Its work is SettingsReviewClickListener's kind 0: the
 * app's notification settings (from API 26), or the app's details page before that.
 */
public final class NotificationSettingsListener implements DialogInterface.OnClickListener {
    public final SettingsReviewClickListener listener;

    public NotificationSettingsListener(SollavikMainActivity activity, int kind) {
        this.listener = new SettingsReviewClickListener(activity, kind);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
