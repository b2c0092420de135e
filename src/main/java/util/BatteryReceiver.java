/*
 * Adds nothing to KeepAwakeReceiver: the constructor only passes the main activity up, so all
 * behaviour is inherited.
 */
package util;

import app.events.KeepAwakeReceiver;

import com.sollavik.app.SollavikMainActivity;

/**
 * The main screen's ACTION_BATTERY_CHANGED receiver: the screen is kept on while the device is
 * plugged in, as KeepAwakeReceiver does on the other screens.
 */
public class BatteryReceiver extends KeepAwakeReceiver {

    public BatteryReceiver(SollavikMainActivity activity) {
        super(activity);
    }
}
