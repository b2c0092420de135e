/*
 * Handles a tap on an entry in the screen's contact menu by comparing the entry's description with
 * formatted string resources and running the action that matches. The actions are a phone call,
 * SMS, WhatsApp chat, sending a pre-delivery or pre-collection message by SMS or WhatsApp, or
 * copying that text. The menu items, the dialog showing them and the activity that holds the
 * numbers, address, job type and demo flag are fixed at construction. Matching uses full string
 * equality, so a description must come from the same resource and number to be recognised.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import api.MenuOption;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.jobs.EtaRetrievalTask;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PhoneContactItemClickListener implements GestureClickListener.OnItemClickListener {

    public final SollavikPodActivity activity;
    /**
     * Position indexes into this list. The lookup comes before the try, so an out-of-range
     * position throws IndexOutOfBoundsException out of onItemClick.
     */
    public final ArrayList<MenuOption> items;
    public final AlertDialog dialog;

    public PhoneContactItemClickListener(SollavikPodActivity activity, ArrayList<MenuOption> items, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        String message;

        String description = items.get(position).description;
        // Both copy labels are tested before any other, so the dismiss decision is known up front;
        // a description that matches nothing still dismisses.
        boolean copyDeliveryText = description.equals(activity.resources.getString(R.string.alertdialog_item_copy_pre_delivery_text));
        boolean copyCollectionText = description.equals(activity.resources.getString(R.string.alertdialog_item_copy_pre_collection_text));
        boolean copyText = copyDeliveryText || copyCollectionText;
        // copy actions keep the dialog open
        if (!copyText) {
            dialog.dismiss();
        }
        try {
            // The call label is a format string filled with activity.telephone. A description
            // built with a different number does not match and falls through to the later checks.
            String callText = String.format(activity.resources.getString(R.string.alertdialog_item_call), activity.telephone);
            boolean isCall = description.equals(callText);
            if (isCall) {
                // In demo mode calling is blocked: a notice dialog is shown, whose OK button does
                // nothing beyond closing it, and no call time is recorded.
                if (activity.demoMode) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_demo_mode);
                    alertDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_calling_disabled));
                    String okText = activity.resources.getString(R.string.button_text_ok);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                    return;
                }
                // The call time is recorded before the permission check, so it is set even when
                // the call waits on the permission prompt.
                activity.calledTime = System.currentTimeMillis();
                Intent callIntent = new Intent("android.intent.action.CALL");
                callIntent.setData(Uri.parse("tel:" + activity.telephone));
                String[] permissions = {"android.permission.CALL_PHONE"};
                boolean hasCallPhonePermission = SollavikUtil.hasPermissions(activity, permissions);
                if (!hasCallPhonePermission) {
                    // The activity's permission result callback receives request code 1; this path
                    // does not place the call itself.
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                } else {
                    activity.startActivity(callIntent);
                }
            } else {
                // The order of branches matters: call, SMS and WhatsApp labels are tried first,
                // and the send and copy labels are compared only when none of those matches.
                String smsText = String.format(activity.resources.getString(R.string.alertdialog_item_text), activity.telephone);
                boolean isSms = description.equals(smsText);
                if (isSms) {
                    activity.textedTime = System.currentTimeMillis();
                    Intent smsIntent = new Intent("android.intent.action.VIEW");
                    // The sms: URI carries only the number, so the messaging app opens with no
                    // message body.
                    smsIntent.setData(Uri.parse("sms:" + (activity.telephone)));
                    activity.startActivity(smsIntent);
                } else {
                    String whatsappText = String.format(activity.resources.getString(R.string.alertdialog_item_whatsapp), activity.ccTelephone);
                    boolean isWhatsapp = description.equals(whatsappText);
                    if (isWhatsapp) {
                        activity.textedTime = System.currentTimeMillis();
                        // This branch uses ccTelephone rather than telephone, both for the label
                        // match and in the send URI, and the text parameter is empty, so the chat
                        // opens without a draft.
                        Intent dialIntent = new Intent("android.intent.action.VIEW", Uri.parse("whatsapp://send?phone=" + (activity.ccTelephone) + "&text="));
                        activity.startActivity(dialIntent);
                    } else {
                        // The template follows jobType, not which of the two labels was tapped:
                        // "c" selects the collection template and any other value selects the
                        // delivery one. EtaRetrievalTask receives that template with the address,
                        // the number, the config adjustment and the channel tag type_sms.
                        if (description.equals(activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_text))
                                || description.equals(activity.resources.getString(R.string.alertdialog_item_send_pre_collection_text))) {
                            activity.textedTime = System.currentTimeMillis();
                            String deliveryTemplate = activity.resources.getString(R.string.send_pre_delivery_text_default);
                            boolean notCollection = !(activity.jobType.equals("c"));
                            String template = notCollection ? deliveryTemplate
                                    : activity.resources.getString(R.string.send_pre_collection_text_default);
                            new EtaRetrievalTask(this.activity, this.activity.address, this.activity.telephone,
                                    template, this.activity.config.adjustment, "type_sms");
                            return;
                        }
                        // Same as the SMS send branch, but with ccTelephone and the type_whatsapp
                        // tag.
                        if (description.equals(activity.resources.getString(R.string.alertdialog_item_send_pre_delivery_whatsapp))
                                || description.equals(activity.resources.getString(R.string.alertdialog_item_send_pre_collection_whatsapp))) {
                            activity.textedTime = System.currentTimeMillis();
                            String deliveryTemplate = activity.resources.getString(R.string.send_pre_delivery_text_default);
                            boolean notCollection = !(activity.jobType.equals("c"));
                            String template = notCollection ? deliveryTemplate
                                    : activity.resources.getString(R.string.send_pre_collection_text_default);
                            new EtaRetrievalTask(this.activity, this.activity.address, this.activity.ccTelephone,
                                    template, this.activity.config.adjustment, "type_whatsapp");
                            return;
                        }
                        // Copying formats the template with the address and an empty second
                        // argument. The toast shows the label, a colon, a line break and then that
                        // same text, which is placed on the clipboard.
                        if (description.equals(activity.resources.getString(R.string.alertdialog_item_copy_pre_delivery_text))
                                || description.equals(activity.resources.getString(R.string.alertdialog_item_copy_pre_collection_text))) {
                            String template = activity.resources.getString(R.string.send_pre_delivery_text_default);
                            String copiedLabel = activity.resources.getString(R.string.copied_pre_delivery_text);
                            if (activity.jobType.equals("c")) {
                                template = activity.resources.getString(R.string.send_pre_collection_text_default);
                                copiedLabel = activity.resources.getString(R.string.copied_pre_collection_text);
                            }
                            String copiedText = String.format(template, activity.address, "");
                            String toastText = copiedLabel + ":\n" + copiedText;
                            SollavikUtil.copyToClipboard(activity.getApplicationContext(), copiedText);
                            Toast.makeText(activity.getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                        }
                        // A description that matches no label ends here with no action; the menu
                        // dialog was already dismissed above.
                        return;
                    }
                }
            }
            return;
        } catch (ActivityNotFoundException e) {
            // Reached when startActivity finds no app for the intent, e.g. no SMS app or nothing
            // registered for the whatsapp scheme. The user gets an error dialog, and the exception
            // message is logged below.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_call_text_error);
            alertDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_call_text_error));
            String okText = activity.resources.getString(R.string.button_text_ok);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
            message = e.getMessage();
        } catch (Exception e) {
            // Any other exception inside the try is only logged; the user is not told.
            message = e.getMessage();
        }
        String tag = "";
        Log.v(tag, message);
    }

    /**
     * Long presses on a menu entry do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
