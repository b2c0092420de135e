/*
 * Stores the battery charge as a whole percentage under "lvl" in the track service's shared
 * preferences each time a battery broadcast arrives.
 */
package app.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.listeners.AppPrefs;

import com.sollavik.app.SollavikTrackService;

public class BatteryLevelReceiver extends BroadcastReceiver {

    public final SollavikTrackService service;

    public BatteryLevelReceiver(SollavikTrackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

        AppPrefs prefs = service.prefs;
        // Float division keeps the fraction before scaling. For example, level 45 with scale 50
        // gives 0.9 × 100 = 90, where integer division would give 0.
        prefs.editor.putInt("lvl", (int) ((float) level / scale * 100));
        prefs.editor.apply();
    }
}
