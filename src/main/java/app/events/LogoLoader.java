/*
 * First runs a one-time migration of version 1 preference keys. It then picks an organisation id:
 * "sole_org_id" for the main activity and "org_id" otherwise. If a matching logo file exists, it
 * decodes the file and looks up the logo view. In every case it finishes by posting a LogoShower
 * through the handler. That shower reads the logo and logoView fields, so it shows nothing unless
 * a logo file was found.
 */
package app.events;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import app.listeners.TransportContextQuery;
import base.ActivityBase;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

public class LogoLoader implements Runnable {

    public final ActivityBase activity;
    public final Handler handler;
    /**
     * Both fields stay null unless run finds the logo file; LogoShower checks only logoView.
     */
    public ImageView logoView;
    public Bitmap logo;

    public LogoLoader(ActivityBase activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        logoView = null;
        logo = null;
    }

    @Override
    public void run() {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("com.sollavik.app.Pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        String orgId;

        editor.apply();

        // Move version 1 preference keys to their version 2 names
        if (pref.getInt("pref_ver", 1) == 1) {
            // The old "deliveries" and "podMap" keys are dropped with no replacement.
            if (pref.contains("deliveries")) {
                editor.remove("deliveries");
                editor.apply();
            }

            if (pref.contains("podMap")) {
                editor.remove("podMap");
                editor.apply();
            }

            // A renamed value is copied only when the new key is absent, so an existing version 2
            // value wins. The old key is removed either way. For example, interval=30000 with no
            // "int" becomes int=30000.
            if (pref.contains("interval")) {
                if (!pref.contains("int")) {
                    editor.putInt("int", pref.getInt("interval", 60000));
                }

                editor.remove("interval");
                editor.apply();
            }

            if (pref.contains("downloaded")) {
                if (!pref.contains("dl")) {
                    editor.putBoolean("dl", pref.getBoolean("downloaded", false));
                }

                editor.remove("downloaded");
                editor.apply();
            }

            if (pref.contains("previousLocation")) {
                if (!pref.contains("prev_loc")) {
                    editor.putString("prev_loc", pref.getString("previousLocation", "{}"));
                }

                editor.remove("previousLocation");
                editor.apply();
            }

            // Marking version 2 stops the migration from running again; a missing "pref_ver"
            // counts as version 1.
            editor.putInt("pref_ver", 2);
            editor.apply();
        }

        if (activity instanceof SollavikMainActivity) {
            orgId = pref.getString("sole_org_id", "");
        } else {
            orgId = pref.getString("org_id", "");
        }

        // With no organisation id, the shower is still posted, but logoView is null so nothing is
        // displayed.
        if (orgId.isEmpty()) {
            handler.post(new LogoShower(this));
            return;
        }

        // For example, org id "42" maps to logo_42.png inside the app's directory.
        String logoPath = SollavikUtil.getSollavikDir(activity.getApplicationContext()).getAbsolutePath() + "/logo_" + orgId + ".png";
        if (TransportContextQuery.fileExists(logoPath)) {
            logo = BitmapFactory.decodeFile(logoPath);
            // The view is looked up only when the file exists, which keeps the logo hidden
            // otherwise.
            logoView = activity.findViewById(R.id.imageViewClientLogo);
        }

        handler.post(new LogoShower(this));
    }
}
