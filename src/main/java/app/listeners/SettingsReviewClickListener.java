/*
 * Answers a dialog button in one of two ways, chosen by kind. From the main activity it opens the
 * system notification settings for this app. From the note activity it starts the review screen in
 * mode 8.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikReviewActivity;

import base.ActivityBase;

public final class SettingsReviewClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public SettingsReviewClickListener(final ActivityBase activity, final int kind) {
        this.kind = kind;
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i3) {
        // Kind 0 needs a SollavikMainActivity owner and every other kind needs a
        // SollavikNoteActivity; a mismatch throws ClassCastException here.
        switch (this.kind) {
            case 0:
                this.classContext0((SollavikMainActivity) this.owner);
                return;
            default:
                this.classContext1((SollavikNoteActivity) this.owner);
                return;
        }
    }

    private void classContext0(SollavikMainActivity sollavikMainActivity) {
        Intent intent;
        // API 26 and up can open the app's notification settings directly. Older levels fall back
        // to the app details page, identified by a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(268435456).putExtra("android.provider.extra.APP_PACKAGE", sollavikMainActivity.getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + sollavikMainActivity.getPackageName()));
        }
        sollavikMainActivity.startActivity(intent);
    }

    private void classContext1(SollavikNoteActivity sollavikNoteActivity) {
        Intent intent = new Intent(sollavikNoteActivity, SollavikReviewActivity.class);
        // The review screen is started in a new task, with mode 8 as its only extra.
        intent.putExtra("mode", 8);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sollavikNoteActivity.startActivity(intent);
    }

}
