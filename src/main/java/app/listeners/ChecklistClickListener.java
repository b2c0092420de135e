/*
 * Handles clicks on several screens, switching on caseIndex. On the POD screen it opens an
 * attachment prompt, or a notice when there is nothing to open; on the summary screen it closes
 * the activity. On the checklist screen it checks required items, the signature and the dashboard
 * link in turn before opening the review screen with the whole checklist. On the item screen it
 * enforces photo and note rules on the edited copy before returning it as the result. The last
 * case closes a dialog held in a Kotlin ObjectRef.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.SummaryActivity;
import com.sollavik.app.activity.VIChecklistActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VIReviewActivity;

import api.ChecklistItem;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.ArrayList;
import java.util.Objects;

/**
 * caseIndex picks the branch and the type that target is cast to: 0 is SollavikPodActivity, 1 is
 * SummaryActivity, 2 is VIChecklistActivity, 3 is VIChecklistItemActivity, and any other value is
 * a StringRef whose value is an AlertDialog. A mismatched target throws ClassCastException.
 */
public final class ChecklistClickListener implements View.OnClickListener
{
    public final int caseIndex;
    /**
     * Typed as Object because each case expects a different class; the cast happens inside
     * onClick.
     */
    public final Object target;

    /**
     * Nothing is checked here, so a target that does not match caseIndex fails only when clicked.
     */
    public ChecklistClickListener( Object target, int caseIndex ) {
        super();
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick( View view ) {
        switch ( this.caseIndex ) {
            case 0: {
                SollavikPodActivity sollavikPodActivity = (SollavikPodActivity)this.target;
                // When attention is empty there is nothing to open, so only an informational
                // dialog with a no-op OK button is shown.
                if ( sollavikPodActivity.attention.isEmpty() ) {
                    AlertDialog b2 = new AlertDialog.Builder( sollavikPodActivity )
                            .create();
                    b2.getWindow().setBackgroundDrawableResource( R.drawable.custom_icon_dialog_background );
                    b2.setTitle( R.string.alertdialog_title_no_attachment );
                    b2.setMessage( sollavikPodActivity.resources.getString( R.string.alertdialog_message_no_attachment ) );
                    // -1 is DialogInterface.BUTTON_POSITIVE.
                    b2.setButton( -1, sollavikPodActivity.resources.getString( R.string.button_text_ok ),
                            new PodNoOpOkDialogListener( sollavikPodActivity ) );
                    b2.show();
                }
                else {
                    // Otherwise a custom yes/no layout is inflated. Its Back button dismisses the
                    // dialog through AlertDismissClickListener, and its OK button passes the
                    // activity and dialog to DialogActionListener case 1.
                    View view2 = sollavikPodActivity.getLayoutInflater()
                            .inflate( R.layout.custom_icon_dialog_yes_no, null );
                    AlertDialog.Builder builder = new AlertDialog.Builder( sollavikPodActivity );
                    // show the inflated layout in the dialog
                    builder.setView(view2);
                    AlertDialog b3 = builder.create();
                    // The transparent window background means only the inflated layout's own
                    // background is drawn.
                    b3.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
                    TextView textView = (TextView)view2.findViewById( R.id.tvCustomIconDialogContents );
                    textView.setText( sollavikPodActivity.resources
                            .getString( R.string.alertdialog_title_open_attachment ) );
                    ( (Button)view2.findViewById( R.id.buttonCustomIconDialogBack ) )
                            .setOnClickListener( new AlertDismissClickListener( b3, 1 ) );
                    ( (Button)view2.findViewById( R.id.buttonCustomIconDialogOk ) )
                            .setOnClickListener( new DialogActionListener( sollavikPodActivity,
                                    b3, 1 ) );
                    final ImageView imageView = (ImageView)view2.findViewById( R.id.ivCustomIcon );
                    // The icon drawable is loaded through the activity's appContext field.
                    Context context = sollavikPodActivity.appContext;
                    imageView
                            .setImageDrawable( ContextCompat
                                    .getDrawable( context, R.drawable.new_attachment_job_icon ) );
                    // Tints the icon with opaque RGB 41, 121, 255.
                    imageView.setColorFilter( Color.argb( 255, 41, 121, 255 ) );
                    // Tapping the icon runs ActionClickListener3 case 2 with the dialog's text
                    // view.
                    imageView.setOnClickListener( new ActionClickListener3( sollavikPodActivity,
                            textView, 2 ) );
                    b3.show();
                }
                return;
            }
            case 1: {
                SummaryActivity summaryActivity = (SummaryActivity)this.target;
                summaryActivity.finish();
                return;
            }
            case 2: {
                String s;
                VIChecklistActivity vIChecklistActivity = (VIChecklistActivity)this.target;
                String s2 = VIChecklistActivity.logTag;
                // The checks run in a fixed order: unfinished required items are reported first,
                // then a missing signature, then a device not linked to the dashboard. The review
                // screen opens only when all three pass.
                if ( vIChecklistActivity.checkMandatoryFields() ) {
                    if ( vIChecklistActivity.hasSignature() ) {
                        Boolean isOrgs = vIChecklistActivity.session.getisOrgs();
                        // Unboxing getisOrgs requires it to be non-null.
                        if ( isOrgs ) {
                            // VIReviewActivity receives the organisation and checklist ids and
                            // names, the mandatory start and end, the start time, the signature
                            // details and every item.
                            Intent intent = new Intent( vIChecklistActivity,
                                    VIReviewActivity.class );
                            intent.putExtra( "organisation_id", vIChecklistActivity.organisationId );
                            intent.putExtra( "organisation_name", vIChecklistActivity.organisationName );
                            intent.putExtra( "vi_checklist_id", vIChecklistActivity.checklistId );
                            intent.putExtra( "vi_checklist_name", vIChecklistActivity.checklistName );
                            intent.putExtra( "mandatory_start", vIChecklistActivity.mandatoryStart );
                            intent.putExtra( "mandatory_end", vIChecklistActivity.mandatoryEnd );
                            intent.putExtra( "started_at", vIChecklistActivity.startedAt );
                            // The odometer value is read as a string from the input field at click
                            // time.
                            intent.putExtra( "vi_odometer_reading", vIChecklistActivity.binding.odometerInput.getText()
                                    .toString() );
                            intent.putExtra( "vi_checklist_item_signature_path",
                                    vIChecklistActivity.signaturePath );
                            intent.putExtra( "vi_checklist_item_signature_name",
                                    vIChecklistActivity.signatureName );
                            intent.putExtra( "vi_checklist_item_signed", vIChecklistActivity.signedAt );
                            // putParcelableArrayListExtra takes an ArrayList, so the items are
                            // copied into a new one.
                            intent.putParcelableArrayListExtra( "vi_checklist",
                                    new ArrayList<>( vIChecklistActivity.checklistItems ) );
                            // Request code 11 tags this launch for the activity's result handling.
                            vIChecklistActivity.startActivityForResult( intent, 11 );
                        }
                        else {
                            // Duration 0 is Toast.LENGTH_SHORT; after the toast the user is sent
                            // back to the main screen.
                            Toast.makeText( vIChecklistActivity, R.string.device_is_not_connected_to_dashboard, 0 ).show();
                            vIChecklistActivity.navigateToMain();
                        }
                    }
                    else {
                        // A missing signature is logged as an error and reported in a dialog whose
                        // OK button uses DialogListeners.OK.
                        Log.e( VIChecklistActivity.logTag,
                                "Checklist incomplete, signature is missing" );
                        AlertDialog b4 = new AlertDialog.Builder( vIChecklistActivity ).create();
                        b4.getWindow().setBackgroundDrawableResource(
                                R.drawable.custom_icon_dialog_background );
                        b4.setTitle( vIChecklistActivity.getString( R.string.alertdialog_title_signature_required ) );
                        b4.setMessage( vIChecklistActivity.getString( R.string.alertdialog_message_signature_required ) );
                        s = vIChecklistActivity.getResources().getString( R.string.button_text_ok );
                        b4.setButton( -1, s, DialogListeners.OK );
                        b4.show();
                    }
                }
                else {
                    // Reached when checkMandatoryFields fails; this dialog has a message but no
                    // title.
                    AlertDialog b5 = new AlertDialog.Builder( vIChecklistActivity ).create();
                    b5.getWindow().setBackgroundDrawableResource(
                            R.drawable.custom_icon_dialog_background );
                    b5.setMessage( vIChecklistActivity.getString( R.string.please_complete_all_required_checklist_items_before_submitting ) );
                    s = vIChecklistActivity.getResources().getString( R.string.button_text_ok );
                    b5.setButton( -1, s, DialogListeners.OK );
                    b5.show();
                }
                return;
            }
            case 3: {
                VIChecklistItemActivity vIChecklistItemActivity = (VIChecklistItemActivity)this.target;
                String tag = VIChecklistItemActivity.TAG;
                // Validation works on viChecklistItemCopy, the edited copy, which is also the
                // object returned below.
                ChecklistItem checklistItem = vIChecklistItemActivity.viChecklistItemCopy;
                // Status 1 with requirePhotoPass needs at least one photo and then a note. Because
                // the photo check comes first, an item missing both shows only the photo alert.
                if ( checklistItem.requirePhotoPass && checklistItem.status == 1 ) {
                    if ( checklistItem.viPhotoPaths.size() == 0 ) {
                        String string = vIChecklistItemActivity.getString( R.string.alertdialog_title_photo_required );
                        String string3 = vIChecklistItemActivity.getString(
                                R.string.please_provide_a_photo_before_saving_this_checklist_item );
                        String string4 = vIChecklistItemActivity.getString( R.string.button_text_back );
                        vIChecklistItemActivity.showPopupAlert( string, string3, string4 );
                        return;
                    }
                    // Only an empty string counts as missing: Objects.equals returns false for a
                    // null note, so a null note passes this check.
                    if ( Objects.equals( vIChecklistItemActivity.viChecklistItemCopy.note, "" ) ) {
                        String string2 = vIChecklistItemActivity.getString(
                                R.string.alertdialog_title_note_required );
                        String string3 = vIChecklistItemActivity.getString(
                                R.string.please_provide_a_note_before_saving_this_checklist_item );
                        String string4 = vIChecklistItemActivity.getString( R.string.button_text_back );
                        vIChecklistItemActivity.showPopupAlert( string2, string3, string4 );
                        return;
                    }
                }
                ChecklistItem checklistItem2 = vIChecklistItemActivity.viChecklistItemCopy;
                // The same photo-then-note rules apply for status 2 with requirePhotoFail. For
                // example, one photo and note "" shows the note-required alert. Any other status,
                // or a false flag, skips both blocks.
                if ( checklistItem2.requirePhotoFail && checklistItem2.status == 2 ) {
                    if ( checklistItem2.viPhotoPaths.size() == 0 ) {
                        String string5 = vIChecklistItemActivity.getString( R.string.alertdialog_title_photo_required );
                        String string3 = vIChecklistItemActivity.getString(
                                R.string.please_provide_a_photo_before_saving_this_checklist_item );
                        String string4 = vIChecklistItemActivity.getString( R.string.button_text_back );
                        vIChecklistItemActivity.showPopupAlert( string5, string3, string4 );
                        return;
                    }
                    if ( Objects.equals( vIChecklistItemActivity.viChecklistItemCopy.note, "" ) ) {
                        String string6 = vIChecklistItemActivity.getString(
                                R.string.alertdialog_title_note_required );
                        String string3 = vIChecklistItemActivity.getString(
                                R.string.please_provide_a_note_before_saving_this_checklist_item );
                        String string4 = vIChecklistItemActivity.getString( R.string.button_text_back );
                        vIChecklistItemActivity.showPopupAlert( string6, string3, string4 );
                        return;
                    }
                }
                // All checks passed, so the edited copy goes back in the result under
                // vi_checklist_item.
                Intent intent2 = new Intent();
                ChecklistItem checklistItem3 = vIChecklistItemActivity.viChecklistItemCopy;
                intent2.putExtra( "vi_checklist_item", checklistItem3 );
                // -1 is Activity.RESULT_OK; finishing right after this delivers the result to the
                // caller.
                vIChecklistItemActivity.setResult( -1, intent2 );
                vIChecklistItemActivity.finish();
                return;
            }
            default: {
                // element is read at click time, so the dialog may be stored in the ref after this
                // listener is created, but by the time of a click it must hold an AlertDialog.
                ObjectRef stringRef = (ObjectRef)this.target;
                Object m = stringRef.element;
                // The dialog is dismissed only when it is showing, so a click on an already closed
                // dialog does nothing.
                if ( ( (AlertDialog)m ).isShowing() ) {
                    Object m2 = stringRef.element;
                    ( (AlertDialog)m2 ).dismiss();
                }
                return;
            }
        }
    }
}
