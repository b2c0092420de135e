/*
 * Runs on the submit task's worker looper and hands each status message to a
 * SubmitChecklistRunnable posted on the main thread, together with the task, checklist and
 * activity. It then calls quitSafely on the worker thread. Messages already due still run, but a
 * retry queued with postDelayed for a later time is dropped.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.VIReviewActivity;

import api.OrgChecklist;
import app.camera.SubmitChecklistRunnable;

public final class SubmitResultHandler extends Handler {
	public static final int DEFAULT_CODE = 0;
	public final HandlerThread thread;
	public final SubmitChecklistTask task;
	public final OrgChecklist checklist;
	public final VIReviewActivity activity;

	public SubmitResultHandler(HandlerThread thread, SubmitChecklistTask owner, OrgChecklist checklist, VIReviewActivity activity, Looper looper) {
		super(looper);
		this.thread = thread;
		this.task = owner;
		this.checklist = checklist;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intrinsics.checkNotNullParameter(msg, "msg");
		super.handleMessage(msg);
		Object status = msg.obj;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new SubmitChecklistRunnable(this.task, status, this.checklist, this.activity, 1));
		this.thread.quitSafely();
	}
}
