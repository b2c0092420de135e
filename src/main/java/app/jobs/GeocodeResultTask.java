/*
 * Runs on the main thread once a geocoding lookup ends, using the coordinates and flags
 * GeocodeTask wrote on its background thread and the option string GeocodeHandler carries. It
 * dismisses the progress dialog, then starts the chosen map or navigation action, or shows a
 * failure dialog when nothing was found.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

public class GeocodeResultTask implements Runnable {

    public final GeocodeHandler handler;
    public final Object result;

    public GeocodeResultTask(GeocodeHandler handler, Object result) {

        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {

        if (handler.task.progressDialog != null && handler.task.progressDialog.isShowing())
            handler.task.progressDialog.dismiss();

        // Only success goes further, so a cancelled lookup just closes the progress dialog;
        // success includes a lookup that threw or matched nothing, which arrives with found false.
        if (result.equals("TASK_STATUS_SUCCESS")) {

            if (handler.task.found) {

                // Matched against the localized option strings, so an option equal to none of the
                // three does nothing.
                if (handler.option.equals(handler.task.resources.getString(R.string.alertdialog_message_view_location_on_map)))
                    handler.activity.navigateToGeo(handler.task.latitude, handler.task.longitude, handler.query);
                else if (handler.option.equals(handler.task.resources.getString(R.string.alertdialog_message_navigate_using_sygic)))
                    handler.activity.navigateWithSygic(handler.task.latitude, handler.task.longitude);
                else if (handler.option.equals(handler.task.resources.getString(R.string.alertdialog_message_navigate_using_waze)))
                    handler.activity.navigateWithWaze(handler.task.latitude, handler.task.longitude);

            } else {

                try {
                    // The failure dialog is only built while the activity is resumed; otherwise it
                    // is skipped.
                    if (handler.activity.resumed) {
                        AlertDialog dialog = new AlertDialog.Builder(handler.activity).create();
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        dialog.setTitle(R.string.alertdialog_title_geocoding_failed);
                        dialog.setMessage(handler.task.resources.getString(R.string.alertdialog_message_geocoding_failed));
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, handler.task.resources.getString(R.string.button_text_ok), new NoOpClickListener(this));
                        dialog.show();
                    }
                } catch (Exception e) { Log.v("", e.getMessage()); }
            }
        }
    }
}
