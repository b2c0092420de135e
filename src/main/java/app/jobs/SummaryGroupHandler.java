/*
 * Receives the completion message of a SummaryGroupTask on its background looper, reads whether
 * the groups were fetched from the message bundle, posts a SummaryGroupResultRunnable to the main
 * thread and ends the background thread.
 */
package app.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class SummaryGroupHandler extends Handler {
  public final SummaryGroupTask task;
  public final Activity activity;
  public final HandlerThread thread;

  public SummaryGroupHandler(SummaryGroupTask task, Looper looper, Activity activity, HandlerThread thread) {
    super(looper);
    this.task = task;
    this.activity = activity;
    this.thread = thread;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    Bundle bundle = msg.getData();

    boolean isSubmitted;
    // A missing key reads as false; the catch also maps any failure while reading the bundle to
    // not submitted.
    try {
      isSubmitted = bundle.getBoolean("submitted");
    } catch (Exception exception) {
      isSubmitted = false;
    }

    new Handler(Looper.getMainLooper()).post(new SummaryGroupResultRunnable(this, msg.obj, isSubmitted));
    // The task's retry loop has stopped by now, so quitting the thread discards nothing still
    // needed.
    thread.quitSafely();
  }
}
