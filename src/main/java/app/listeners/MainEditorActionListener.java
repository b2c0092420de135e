/*
 * Hides the soft keyboard for the main activity's search field when the user presses the
 * keyboard's Done action.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sollavik.app.SollavikMainActivity;
import app.events.SollavikUtil;

public final class MainEditorActionListener implements TextView.OnEditorActionListener {
    public final SollavikMainActivity activity;

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        final SollavikMainActivity activity1 = activity;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            SollavikUtil.hideKeyboard(activity1.getApplicationContext(), activity1.searchEditText);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }

    public MainEditorActionListener(final SollavikMainActivity activity) {
        this.activity = activity;
    }
}
