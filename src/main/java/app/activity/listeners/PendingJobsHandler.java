/*
 * Decides, when a checklist is chosen, whether to open it straight away or to ask the user to
 * confirm first. As a Kotlin six-argument function object around a VIActivity, invoke unboxes the
 * order's organisation and checklist values and two flags. Only when checkAllJobs is true does it
 * read the activity's session and pending-job state. If the run is started and jobs are pending,
 * it builds a non-cancelable confirmation dialog whose confirm button passes the same order data
 * to VIActivityConfirmClickListener. In every other case it calls openChecklist on the activity
 * directly.
 */
package app.activity.listeners;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIActivity;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import app.listeners.DialogDismissListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Lambda;

/**
 * Declared with arity 6 so Kotlin callers can invoke it as a six-parameter function; each path
 * that does not throw returns Unit.
 */
public final class PendingJobsHandler extends Lambda implements Function6 {
	public final VIActivity activity;

	public PendingJobsHandler(VIActivity vIActivity) {
		super(6);
		this.activity = vIActivity;
	}

	// Opens the checklist, warning first when the run is started and jobs are still pending
	@Override
	public Object invoke(Object org_id, Object organisation, Object checklist_id, Object checklist_name, Object repeatable, Object checkAllJobs) {
		// The casts throw ClassCastException when a caller passes other types, and unboxing
		// repeatable or checkAllJobs throws when either is null.
		final String order_org_id = (String) org_id;
		final String order_org_name = (String) organisation;
		final String order_checklist_id = (String) checklist_id;
		final String order_checklist_name = (String) checklist_name;
		boolean order_repeatable = ((Boolean) repeatable).booleanValue();
		boolean order_checkAllJobs = ((Boolean) checkAllJobs).booleanValue();
		// Each of the four strings must be non-null; the Kotlin check throws and names the
		// parameter when one is not.
		Intrinsics.checkNotNullParameter(order_org_id, "orgId");
		Intrinsics.checkNotNullParameter(order_org_name, "orgName");
		Intrinsics.checkNotNullParameter(order_checklist_id, "checklistId");
		Intrinsics.checkNotNullParameter(order_checklist_name, "checklistName");

		boolean isStarted, pendingJobs;
		if (order_checkAllJobs) {
			AppPrefs appPrefs = activity.session;
			// session is a late-initialised property, so this path needs the activity to have set
			// its session first; an unset session throws instead of yielding a value.
			if (appPrefs == null) {
				Intrinsics.throwUninitializedPropertyAccessException("session");
				throw null;
			}

			isStarted = appPrefs.isStarted();
			pendingJobs = SollavikUtil.isPendingJobs(activity);
			// The warning needs both conditions: a run that is started with no pending jobs gives
			// false here, and the checklist opens without asking.
			isStarted = (isStarted && pendingJobs);
			Log.d(VIActivity.TAG, "checkIsStartedAndPendingJobs: " + isStarted);

			if (isStarted) {
				VIActivity instance = activity;
				LayoutInflater inflater = instance.getLayoutInflater();
				Intrinsics.checkNotNullExpressionValue(inflater, "layoutInflater");

				View dialogLayout = inflater.inflate(R.layout.cupertino_confirmation_dialog, null);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(instance);

				dialogBuilder.setView(dialogLayout);
				AlertDialog alertDialog = dialogBuilder.create();

				Window window = alertDialog.getWindow();
				if (window != null) {
					// A transparent window background leaves only the inflated layout's own
					// drawing visible.
					window.setBackgroundDrawableResource(android.R.color.transparent);
				}

				// Back presses and taps outside leave the dialog open, so the user has to answer
				// through its buttons.
				alertDialog.setCancelable(false);

				View titleView = dialogLayout.findViewById(R.id.tvCupertinoConfirmationTitle);
				Intrinsics.checkNotNullExpressionValue(titleView, "dialogLayout.findViewByI\u2026pertinoConfirmationTitle)");
				TextView tvTitle = (TextView) titleView;

				View messageView = dialogLayout.findViewById(R.id.tvCupertinoConfirmationMessage);
				Intrinsics.checkNotNullExpressionValue(messageView, "dialogLayout.findViewByI\u2026rtinoConfirmationMessage)");
				TextView tvMessage = (TextView) messageView;

				View backButtonView = dialogLayout.findViewById(R.id.buttonCupertinoBack);
				Intrinsics.checkNotNullExpressionValue(backButtonView, "dialogLayout.findViewByI\u2026R.id.buttonCupertinoBack)");
				Button btnBack = (Button) backButtonView;

				View confirmButtonView = dialogLayout.findViewById(R.id.buttonCupertinoConfirm);
				Intrinsics.checkNotNullExpressionValue(confirmButtonView, "dialogLayout.findViewByI\u2026d.buttonCupertinoConfirm)");
				Button btnConfirm = (Button) confirmButtonView;

				tvTitle.setText(instance.getString(R.string.you_still_have_pending_jobs));
				tvMessage.setText(instance.getString(R.string.before_completing_eod_check_make_sure));

				btnBack.setText(instance.getString(R.string.button_text_back));
				btnBack.setOnClickListener(new DialogDismissListener(alertDialog, 5));

				btnConfirm.setText(instance.getString(R.string.proceed_anyway));
				// The literal true equals order_checkAllJobs, which is always true inside this
				// branch.
				btnConfirm.setOnClickListener(new VIActivityConfirmClickListener(
						alertDialog, instance,
						order_org_id, order_org_name,
						order_checklist_id, order_checklist_name,
						order_repeatable, true));

				alertDialog.show();
			} else {
				// Reached when the run is not started or no jobs are pending.
				activity.openChecklist(order_org_id, order_org_name, order_checklist_id, order_checklist_name, order_repeatable, order_checkAllJobs);
			}
		} else {
			// Without checkAllJobs, neither the session nor the pending jobs are consulted.
			activity.openChecklist(order_org_id, order_org_name, order_checklist_id, order_checklist_name, order_repeatable, order_checkAllJobs);
		}
		return Unit.INSTANCE;
	}
}
