package app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sollavik.app.SollavikMainActivity;

/**
 * OK of the "allow notifications" prompt: opens the app's notification settings (from API 26),
 * or the app's details page before that.
 */
public final class NotificationSettingsListener implements DialogInterface.OnClickListener {
    public final SollavikMainActivity activity;
    public final int mode;

    public NotificationSettingsListener(SollavikMainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
