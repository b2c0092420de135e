/*
 * Runs on the main thread once the task behind an EtaRetrievalHandler reports, closes that task's
 * progress dialog and opens a messaging app prefilled with the location text. messageFormat is
 * filled with two arguments: the location text and a duration, which stays empty unless the task
 * finished. shareType selects SMS or WhatsApp, and any other value opens nothing. When a duration
 * is used, run also rescales the task's retries field.
 */
package app.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.events.SollavikUtil;

/**
 * A {@link Runnable} run on the main thread with the status of an {@link EtaRetrievalHandler} task.
 *
 * It launches an {@link Intent} via {@link Activity#startActivity(Intent)} to send the message
 * by SMS or WhatsApp.
 */
public final class ShareLocationTask implements Runnable {
    public final EtaRetrievalHandler owner;
    public final Object obj;
    public final String shareType;
    public final String phone;
    public final double factor;
    public final String messageFormat;
    public final String locationText;
    public final Activity activity;

    public ShareLocationTask(EtaRetrievalHandler owner, Object obj, String shareType, String phone, double factor, String messageFormat, String locationText, Activity activity) {
        this.owner = owner;
        this.obj = obj;
        this.shareType = shareType;
        this.phone = phone;
        this.factor = factor;
        this.messageFormat = messageFormat;
        this.locationText = locationText;
        this.activity = activity;
    }

    @Override
    public final void run() {
        EtaRetrievalHandler owner = this.owner;
        Object obj = this.obj;
        String shareType = this.shareType;
        String phone = this.phone;
        double factor = this.factor;
        String messageFormat = this.messageFormat;
        String locationText = this.locationText;
        Activity activity = this.activity;

        // Dismiss progress dialog
        if (owner.task.progressDialog != null && owner.task.progressDialog.isShowing()) {
            owner.task.progressDialog.dismiss();
        }

        // On success the duration is filled in only when owner.task.finished is true; otherwise
        // the second format argument is "".
        if (obj.equals("TASK_STATUS_SUCCESS")) {
            if (shareType.equals("type_sms")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The sms: URI holds only the number; the text goes in the sms_body extra.
                String uri = "sms:" + phone;
                intent.setData(Uri.parse(uri));
                String text;
                if (owner.task.finished) {
                    // The assignment writes the scaled value back into owner.task.retries before
                    // formatting, and the cast truncates. For example, retries 601 and factor 1.5
                    // give 901.5, stored as 901, which secondsToDuration turns into text.
                    text = String.format(messageFormat, locationText, SollavikUtil.secondsToDuration(owner.task.retries = (int)(owner.task.retries * factor)));
                } else {
                    text = String.format(messageFormat, locationText, "");
                }
                intent.putExtra("sms_body", text);
                activity.startActivity(intent);
            }
            else if (shareType.equals("type_whatsapp")) {
                String text;
                if (owner.task.finished) {
                    text = String.format(messageFormat, locationText, SollavikUtil.secondsToDuration(owner.task.retries = (int)(owner.task.retries * factor)));
                } else {
                    text = String.format(messageFormat, locationText, "");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("whatsapp://send?phone=" + phone + "&text=" + text));
                // If no app handles the WhatsApp URI, startActivity throws and the error is only
                // logged.
                try {
                    activity.startActivity(intent);
                }
                catch (Exception ignored) {
                    Log.e("Send WhatsApp Location", "WhatsApp not available on phone");
                }
            }
        }
        else if (obj.equals("TASK_STATUS_CANCELLED")) {
            // A cancelled task still opens the chosen app, with the location text and an empty
            // duration.
            if (shareType.equals("type_sms")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uri = "sms:" + phone;
                intent.setData(Uri.parse(uri));
                String text = String.format(messageFormat, locationText, "");
                intent.putExtra("sms_body", text);
                activity.startActivity(intent);
            }
            else if (shareType.equals("type_whatsapp")) {
                String text = String.format(messageFormat, locationText, "");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("whatsapp://send?phone=" + phone + "&text=" + text));
                activity.startActivity(intent);
            }
        }
    }
}
