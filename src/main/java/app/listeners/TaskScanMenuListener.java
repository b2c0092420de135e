/*
 * A subclass that only forwards the activity, dialog and item list to MenuItemClickListener, whose
 * click handling applies unchanged.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;

import java.util.ArrayList;

/**
 * Handles taps on the task-scan mini menu (pick up package, accept run). The entries are the ones
 * MenuItemClickListener matches by text, so it does the work.
 */
public class TaskScanMenuListener extends MenuItemClickListener {

    /**
     * items is a raw ArrayList and is passed through as it is.
     */
    public TaskScanMenuListener(SollavikMainActivity activity, AlertDialog dialog, ArrayList items) {
        super(activity, dialog, items);
    }
}
