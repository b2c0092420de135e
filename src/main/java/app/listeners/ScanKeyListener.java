/*
 * Submits external-scanner input when Enter is pressed in the scan field, passing the field and
 * its two result views to the job activity's showCheckFeedback.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.app.SollavikJobActivity;

public class ScanKeyListener implements View.OnKeyListener {
    public final EditText input;
    public final TextView resultTitle, resultMessage;
    public final SollavikJobActivity activity;

    public ScanKeyListener(final SollavikJobActivity jobActivity, final EditText editText,
                           final TextView textTitle, final TextView textMessage) {
        this.activity = jobActivity;
        this.input = editText;
        this.resultTitle = textTitle;
        this.resultMessage = textMessage;
    }

    @Override
    public boolean onKey(View view, int n2, KeyEvent keyEvent) {
        // Only the key-down of Enter is handled and consumed. The key-up and every other key
        // return false, so the EditText handles them as usual.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && n2 == KeyEvent.KEYCODE_ENTER) {
            SollavikJobActivity sollavikJobActivity = this.activity;
            EditText editText = this.input;
            TextView titleText = this.resultTitle;
            TextView messageText = this.resultMessage;
            sollavikJobActivity.showCheckFeedback(editText, titleText, messageText);
            return true;
        }
        return false;
    }
}
