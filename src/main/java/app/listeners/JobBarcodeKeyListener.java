/*
 * Handles Enter in the barcode field by asking the job activity to mark the trimmed entry as
 * checked. On success it updates the item list and sets the scan dialog's title to one of three
 * outcomes. A rejected entry plays a beep scaled to the music volume and vibrates for 200 ms, and
 * any error there is only logged. Focus returns to the field after each Enter, so the next scan
 * goes to the same field.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.R;

/**
 * <code>View.OnKeyListener</code> for the item barcode <code>EditText</code>.
 * On Enter it checks the entered item and updates the scan dialog title;
 * a wrong item plays a beep and vibrates.
 */
public class JobBarcodeKeyListener implements View.OnKeyListener {
    public final SollavikJobActivity activity;
    public final EditText editText;

    /**
     * Constructor for <code>JobBarcodeKeyListener</code> class
     *
     * @param activity <code>SollavikJobActivity</code> activity
     * @param editText <code>EditText</code>
     */
    public JobBarcodeKeyListener(SollavikJobActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed; its key-up and every other key return false, so
        // default handling goes on for them.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // The wrong-item title is the default, replaced only when markItemChecked accepts the
            // code.
            String title = activity.resources.getString(R.string.alertdialog_title_wrong_item);
            if (activity.markItemChecked(editText.getText().toString().trim())) {
                String searchQuery = activity.searchField.getText().toString();
                // An empty query gives a full refresh; otherwise the current query is filtered
                // again so the checked state shows without clearing the user's search.
                if (searchQuery.isEmpty()) {
                    activity.refreshList();
                } else {
                    activity.jobItemAdapter.getFilter().filter(searchQuery);
                }
                // Picks the all-checked title once every item is checked, and the plain correct
                // title otherwise.
                title = activity.allItemsChecked() ? activity.resources.getString(R.string.alertdialog_title_correct_item_all_checked) :
                        activity.resources.getString(R.string.alertdialog_title_correct_item);
            } else {
                try {
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    // Play the error beep at the current music volume
                    float cv = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float mv = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    // Both channels use the volume ratio; for example a volume of 6 out of 15
                    // plays at 0.4, with priority 1, no loop and normal rate.
                    activity.soundPool.play(activity.beepSoundId, (cv / mv), (cv / mv), 1, 0, 1.0f);
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    // API 26 and above use VibrationEffect; older versions use the millisecond
                    // overload, both for 200 ms.
                    if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //noinspection deprecation
                        vibrator.vibrate(200);
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
            activity.scanDialog.setTitle(title);
            editText.requestFocus();
            editText.setTextIsSelectable(true);
            return true;
        }
        return false;
    }
}
