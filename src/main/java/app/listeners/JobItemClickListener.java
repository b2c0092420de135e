/*
 * Handles taps on the main screen's job list, either opening a job or toggling it in a multi-job
 * selection. Outside mass selection, mode 128 asks whether to head to the job's address, and any
 * other mode opens the job. In mass selection, the tapped job is added to or removed from the
 * activity's selectedJobs. Mode 4 also pulls in a linked in-progress job and refuses jobs from
 * another organisation. The select button's label and background are then refreshed from the new
 * count. All state lives on the activity, which this listener reads and changes directly.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import api.Order;
import app.events.SollavikUtil;
import helpers.TextHelper;
import androidx.core.content.ContextCompat;

import java.util.Iterator;
import androidx.appcompat.app.AlertDialog;

public final class JobItemClickListener implements AdapterView.OnItemClickListener {

    public final SollavikMainActivity activity;

    public JobItemClickListener(SollavikMainActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SollavikMainActivity activity = this.activity;
        SollavikUtil.hideKeyboard(activity.getApplicationContext(), activity.searchEditText);
        // Position is looked up in the adapter's displayedJobs rather than in activity.jobs.
        final Order selectedOrder = activity.jobAdapter.displayedJobs.get(position);
        if (selectedOrder != null) {
            // Type d or c picks the proof prefix; any other type keeps the previous prefix.
            if (selectedOrder.type.equals("d")) {
                activity.podPrefix = "d_";
            } else if (selectedOrder.type.equals("c")) {
                activity.podPrefix = "c_";
            }
            
            if (activity.massPodActive) {
                // The first job tapped in a selection fixes the organisation and job type when
                // none is set yet; later taps leave them as they are.
                if (activity.selectedOrgId == null || activity.selectedOrgId.equals("")) {
                    activity.selectedOrgId = selectedOrder.orgId;
                }

                if (activity.selectedJobType == null || activity.selectedJobType.equals("")) {
                    activity.selectedJobType = selectedOrder.type;
                }

                // Searches for the tapped id among the selected jobs: exists stays true when a
                // match is found and turns false once the iterator runs out, including on an empty
                // selection.
                boolean exists = true;
                Iterator<Order> iterator = activity.selectedJobs.iterator();
                do {
                    if (!iterator.hasNext()) {
                        exists = false;
                        break;
                    }
                } while (!iterator.next().id.equals(selectedOrder.id));
                // Only modes 2 and 4 add a new job; in any other mode a tap on an unselected job
                // changes nothing beyond the organisation, type and prefix set above.
                if (!exists) {
                    // Mode 2 selects through selectMassPodJob with "manual_select"; mode 4 adds the
                    // job directly.
                    if (activity.currentMode == 2) {
	                    activity.selectMassPodJob(selectedOrder, "manual_select");
	
	                    StringBuilder builder = new StringBuilder();
	                    // The label reads the POD text, then the count in brackets, e.g. three
	                    // selected jobs give the text followed by (3).
	                    TextHelper.appendString(activity.resources, R.string.button_text_pod, builder, " (");
	                    activity.selectButton.setText(builder.append(activity.selectedJobs.size()).append(")").toString());
	
	                    // No selected jobs greys the button; any other count shows the enabled
	                    // style.
	                    if (activity.selectedJobs.size() == 0) {
	                        activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.general_button_disabled));
	                    } else {
	                        activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(),R.drawable.general_button_disable_enable));
	                    }
                    } else if (activity.currentMode == 4) {
                    	// Mode 4 keeps the whole selection within the first selected job's
                    	// organisation; a job from another one is refused with an error dialog and
                    	// not added.
                    	if(!activity.selectedJobs.isEmpty() && !selectedOrder.orgId.equals(activity.selectedJobs.get(0).orgId)) {
                    		// The dialog is kept on activity.alertDialog, replacing any earlier
                    		// one stored there.
                    		activity.alertDialog = new AlertDialog.Builder(activity).create();
                    		activity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    		activity.alertDialog.setTitle(R.string.alertdialog_title_transfer_selection_error);
                    		activity.alertDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_transfer_selection_error));
                    		activity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    				activity.resources.getString(R.string.button_text_ok),
                    				DialogListeners.okListener);

                    		activity.alertDialog.show();
                    	} else {
                    		activity.addSelectedJob(selectedOrder);

                            // A selected in-progress job with a linked id brings its linked
                            // in-progress partner into the selection too; only the first match is
                            // added.
                            if (!selectedOrder.linkedId.isEmpty() && selectedOrder.stat.equals("In Progress")) {
                                for (int i = 0, count = activity.jobs.size(); i < count; i++) {
                                    Order order = activity.jobs.get(i);

                                    // Matching needs both the linked id and an In Progress status
                                    // on the partner.
                                    if (selectedOrder.linkedId.equals(order.id) && order.stat.equals("In Progress")) {
                                        activity.addSelectedJob(order);
                                        break;
                                    }
                                }
                            }

                            // Redraws the job list after the selection changed.
                            activity.refreshJobList();

                            StringBuilder builder = new StringBuilder();
                            TextHelper.appendString(activity.resources, R.string.button_text_transfer, builder, " (");
                            activity.selectButton.setText(builder.append(activity.selectedJobs.size()).append(")").toString());

                            if (activity.selectedJobs.size() == 0) {
                                activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.general_button_disabled));
                            } else {
                                activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(),R.drawable.general_button_disable_enable));
                            }
                    	}
                    }
                } else {
                    // Tapping an already selected job removes it; mode 4 also removes the linked
                    // in-progress partner, mirroring how it was added.
                    activity.deselectJob(selectedOrder);

                    if (activity.currentMode == 4) {
                        if (!selectedOrder.linkedId.isEmpty() && selectedOrder.stat.equals("In Progress")) {
                            for (int i = 0, count = activity.jobs.size(); i < count; i++) {
                                Order order = activity.jobs.get(i);

                                if (selectedOrder.linkedId.equals(order.id) && order.stat.equals("In Progress")) {
                                    activity.deselectJob(order);
                                    break;
                                }
                            }
                        }

                        StringBuilder builder = new StringBuilder();
                        TextHelper.appendString(activity.resources, R.string.button_text_transfer, builder, " (");
                        activity.selectButton.setText(builder.append(activity.selectedJobs.size()).append(")").toString());

                        if (activity.selectedJobs.size() == 0) {
                            activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.general_button_disabled));
                        } else {
                            activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(),R.drawable.general_button_disable_enable));
                        }
                    } else if (activity.currentMode == 2) {
                        StringBuilder builder = new StringBuilder();
                        TextHelper.appendString(activity.resources, R.string.button_text_pod, builder, " (");
                        activity.selectButton.setText(builder.append(activity.selectedJobs.size()).append(")").toString());

                        if (activity.selectedJobs.size() == 0) {
                            activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.general_button_disabled));
                        } else {
                            activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(),R.drawable.general_button_disable_enable));
                        }
                    }
                    // The list is refreshed after any deselection, whatever the mode.
                    activity.refreshJobList();
                }
            } else {
                if (activity.currentMode == 128) {
                    // Mode 128 first asks the driver to confirm heading to the job's address; yes
                    // hands the job to HeadToLocationListener, and cancel uses
                    // DialogListeners.INSTANCE.
                    activity.alertDialog = new AlertDialog.Builder(activity).create();
                    activity.alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    activity.alertDialog.setTitle(R.string.alertdialog_title_head_to_location);

                    String message = String.format(activity.resources.getString(R.string.alertdialog_message_head_to_location), selectedOrder.address);
                    activity.alertDialog.setMessage(message);

                    // Set buttons and attach listeners of the dialog
                    activity.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            activity.resources.getString(R.string.button_text_yes),
                            new HeadToLocationListener(activity, selectedOrder));
                    activity.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            activity.resources.getString(R.string.button_text_cancel),
	                        DialogListeners.INSTANCE);

                    activity.alertDialog.show();
                } else {
                    // Any other mode opens the job straight away, passing the activity's
                    // submitting flag.
                    activity.openJob(selectedOrder, activity.submitting);
                }
            }
        }
    }
}
