/*
 * Handles a tap on a reason in MassPodActivity's reason list: it dismisses the list, then runs up
 * to three gates before asking for final confirmation. When the first selected job's config
 * enables option 13, photos must exist, either under podPrefix for the first job or under
 * filePrefix for every job. A reason listed in sigReasons needs all signatures. Only after both
 * gates pass is a yes/cancel dialog shown, titled by the activity's type, whose yes button passes
 * the activity and the reason to MassPodDialogListener2. Each failed gate shows its own alert and
 * ends the flow.
 */
package app.activity.listeners;

import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.MenuOption;
import api.Order;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.listeners.DialogClickListener;
import app.listeners.DismissClickListener;
import app.listeners.TransportContextQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ReasonSelectListener implements GestureClickListener.OnItemClickListener {

	public final AlertDialog dialog;
	public final ArrayList<MenuOption> items;
	public final MassPodActivity activity;

	public ReasonSelectListener(AlertDialog dialog, ArrayList<MenuOption> items, MassPodActivity activity) {
		this.dialog = dialog;
		this.items = items;
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		Intrinsics.checkNotNullParameter(view, "view");
		// The list closes before validation, so when a gate fails only the alert remains and the
		// user has to reopen the list to choose again.
		dialog.dismiss();

		final String selectedReason = items.get(position).description;
		final MassPodActivity instance = activity;
		// Starts true, and only the photo gate can clear it.
		boolean isPhotoTaken = true;

		// Both gates read only the first selected job's config; get(0) throws on an empty list, so
		// at least one job must be selected.
		ArrayList<Order> arrayList = instance.selectedJobs;
		if (arrayList == null) {
			Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
			throw null;
		}
		// Flag 13 marks jobs that need a photo proof
		if (arrayList.get(0).config.options.length > 13) {
			ArrayList<Order> arrayList2 = instance.selectedJobs;
			if (arrayList2 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
				throw null;
			}
			// An options array of length 13 or less skips the photo gate entirely; otherwise a
			// positive value at index 13 turns it on.
			if (arrayList2.get(0).config.options[13] > 0) {
				int photoCount = instance.photoCount;
				boolean isSingleKiv = false;

				// Scans slots 1 through photoCount for the first job's podPrefix file. For
				// example, photoCount 3 checks slots 1, 2 and 3, and any existing file sets
				// isSingleKiv. With photoCount 0 the scan is skipped and the per-job check
				// decides.
				if (1 <= photoCount) {
					int i = 1;
					while (true) {
						StringBuilder sb = new StringBuilder();
						sb.append(SollavikUtil.getSollavikDir(instance.getApplicationContext()).getAbsolutePath());
						sb.append(instance.podPrefix);
						sb.append(i);
						sb.append('_');
						ArrayList<Order> arrayList3 = instance.selectedJobs;
						if (arrayList3 == null) {
							Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
							throw null;
						}
						sb.append(arrayList3.get(0).id);
						sb.append(".jpg");
						String filePath = sb.toString();

						if (TransportContextQuery.fileExists(filePath)) {
							isSingleKiv = true;
						}
						if (i == photoCount) {
							break;
						}
						i++;
					}
				}
				// The per-job check runs only when no podPrefix file was found for the first job.
				if (!isSingleKiv) {
					ArrayList<Order> arrayList4 = instance.selectedJobs;
					if (arrayList4 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
						throw null;
					}
					Iterator<Order> it = arrayList4.iterator();
					boolean isMultiKiv = false;

					// Every selected job needs at least one photo of its own
					mainloop:
					while (true) {
						if (!it.hasNext()) {
							// Running out of jobs means every job had a file, so the gate passes.
							isMultiKiv = true;
							break;
						}
						Order jobId = it.next();
						int count = instance.photoCount;
						if (1 <= count) {
							int i = 1;
							while (true) {
								StringBuilder sb = new StringBuilder();
								sb.append(SollavikUtil.getSollavikDir(instance.getApplicationContext()).getAbsolutePath());
								// Per-job files use a different path layout from podPrefix files:
								// the directory, "/photo_", filePrefix, the slot, '_', the job id
								// and ".jpg".
								sb.append("/photo_");
								sb.append(instance.filePrefix);
								sb.append(i);
								sb.append('_');
								String filePath2 = sb.append(jobId.id).append(".jpg").toString();

								if (TransportContextQuery.fileExists(filePath2)) {
									isMultiKiv = true;
									// One existing slot is enough for this job, so the search
									// moves on to the next job.
									continue mainloop;
								} else if (i == count) {
									break;
								} else {
									i++;
								}
							}
						}
						// Reached when a job has no file in any slot, or when photoCount is below
						// 1; a single such job fails the whole gate.
						isMultiKiv = false;
						break;
					}
					if (!isMultiKiv) {
						AlertDialog alertBuilder = new AlertDialog.Builder(instance).create();
						alertBuilder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
						alertBuilder.setTitle(R.string.alertdialog_title_photo_required);
						alertBuilder.setMessage(instance.getString(R.string.alertdialog_message_photo_required));
						String okString = instance.getString(R.string.button_text_ok);
						alertBuilder.setButton(AlertDialog.BUTTON_POSITIVE, okString, DismissClickListener.OK);
						alertBuilder.show();
						// Clearing the flag skips both the signature gate and the confirmation
						// dialog.
						isPhotoTaken = false;
					}
				}
			}
		}

		if (isPhotoTaken) {
			final MassPodActivity selfInstance = activity;
			ArrayList<Order> selectedOrders = selfInstance.selectedJobs;

			if (selectedOrders == null) {
				Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
				throw null;
			}

			String[] signReasons = selectedOrders.get(0).config.sigReasons;
			Intrinsics.checkNotNullExpressionValue(signReasons, "signReasons");
			// Stays true unless a listed reason matches while signatures are missing.
			boolean isAdded = true;

			// Reasons listed here can only be submitted with a signature
			for (String requiredReason : signReasons) {
				Intrinsics.checkNotNullExpressionValue(requiredReason, "signReasons");
				if (!Intrinsics.areEqual(selectedReason, requiredReason)) continue;
				// A match with all signatures present changes nothing and the scan goes on; a
				// match with any signature missing alerts and stops the flow.
				if (!selfInstance.hasAllSignatures()) {
					isAdded = false;
					AlertDialog alertBuilder = new AlertDialog.Builder(selfInstance).create();
					alertBuilder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
					alertBuilder.setTitle(R.string.alertdialog_title_signature_required);
					alertBuilder.setMessage(selfInstance.getString(R.string.alertdialog_message_signature_required));
					String buttonOk = selfInstance.getString(R.string.button_text_ok);
					alertBuilder.setButton(AlertDialog.BUTTON_POSITIVE, buttonOk, DialogClickListener.MASS_POD_ALT);
					alertBuilder.show();
					break;
				}
			}

			if (isAdded) {
				MassPodActivity massPodInstance = activity;
				AlertDialog.Builder builder = new AlertDialog.Builder(massPodInstance);
				String reason;
				String formattedMessage;

				// type is late-initialised, so an unset value throws. "d" selects the
				// not-delivered wording, and any other value selects the not-collected wording.
				String type = massPodInstance.type;
				if (type == null) {
					Intrinsics.throwUninitializedPropertyAccessException("type");
					throw null;
				} else if (Intrinsics.areEqual(type, "d")) {
					builder.setTitle(R.string.alertdialog_title_submit_not_delivered);
					// The no_pod message is used only when signatures are incomplete and there are
					// no photos in either massMode or individualMode; for example, all signatures
					// present with no photos still gives the pod message.
					if (!massPodInstance.hasAllSignatures() && !massPodInstance.hasPhotos(massPodInstance.massMode) && !massPodInstance.hasPhotos(massPodInstance.individualMode)) {
						reason = massPodInstance.getResources().getString(R.string.alertdialog_message_submit_not_delivered_no_pod);
						// The chosen reason fills the placeholder in the string resource;
						// Arrays.copyOf only copies the one-element argument array.
						formattedMessage = String.format(reason, Arrays.copyOf(new Object[] { selectedReason }, 1));
					} else {
						reason = massPodInstance.getResources().getString(R.string.alertdialog_message_submit_not_delivered_pod);
						formattedMessage = String.format(reason, Arrays.copyOf(new Object[] { selectedReason }, 1));
					}
					Intrinsics.checkNotNullExpressionValue(formattedMessage, "format(format, *args)");
					AlertDialog.Builder dialogBuilder = builder;

					dialogBuilder.setMessage(formattedMessage);
					final MassPodActivity finalInstance = massPodInstance;
					final String finalReason = selectedReason;
					// Yes passes the activity and the chosen reason on to MassPodDialogListener2.
					dialogBuilder.setPositiveButton(
							finalInstance.getResources().getString(R.string.button_text_yes),
							new MassPodDialogListener2(finalInstance, finalReason, 1)
					);
					builder.setNegativeButton(finalInstance.getResources().getString(R.string.button_text_cancel), DismissClickListener.CANCEL);

					// show() returns the created dialog, so its window's background is set after
					// it is displayed; a null window is skipped.
					AlertDialog createdDialog = builder.show();
					Window window = createdDialog.getWindow();
					if (window != null) {
						window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
					}
				} else {
					// Same steps as the "d" branch, with only the title and message resources
					// changed.
					builder.setTitle(R.string.alertdialog_title_submit_not_collected);
					if (!massPodInstance.hasAllSignatures() && !massPodInstance.hasPhotos(massPodInstance.massMode) && !massPodInstance.hasPhotos(massPodInstance.individualMode)) {
						reason = massPodInstance.getResources().getString(R.string.alertdialog_message_submit_not_collected_no_pod);
						formattedMessage = String.format(reason, Arrays.copyOf(new Object[] { selectedReason }, 1));
					} else {
						reason = massPodInstance.getResources().getString(R.string.alertdialog_message_submit_not_collected_pod);
						formattedMessage = String.format(reason, Arrays.copyOf(new Object[] { selectedReason }, 1));
					}
					Intrinsics.checkNotNullExpressionValue(formattedMessage, "format(format, *args)");
					AlertDialog.Builder dialogBuilder = builder;

					dialogBuilder.setMessage(formattedMessage);
					final MassPodActivity finalInstance = massPodInstance;
					final String finalReason = selectedReason;
					dialogBuilder.setPositiveButton(
							finalInstance.getResources().getString(R.string.button_text_yes),
							new MassPodDialogListener2(finalInstance, finalReason, 1)
					);
					builder.setNegativeButton(finalInstance.getResources().getString(R.string.button_text_cancel), DismissClickListener.CANCEL);

					AlertDialog createdDialog = builder.show();
					Window window = createdDialog.getWindow();
					if (window != null) {
						window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
					}
				}
			}
		}
	}

	@Override
	public void onItemLongClick(View view, int position) {
		// Long presses do nothing beyond the non-null check on the view.
		Intrinsics.checkNotNullParameter(view, "view");
	}
}
