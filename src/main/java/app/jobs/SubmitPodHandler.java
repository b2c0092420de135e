/*
 * Receives the completion message of a SubmitPodTask on that task's background looper, hands the
 * message object to the main thread inside a SubmitPodResultRunnable, then ends the background
 * thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikTrackService;

import api.DeliveryStop;

public class SubmitPodHandler extends Handler {
  public final SubmitPodTask task;
  public final SollavikTrackService service;
  public final DeliveryStop stop;
  public final HandlerThread thread;

  public SubmitPodHandler(SubmitPodTask task, Looper looper, SollavikTrackService service, DeliveryStop stop, HandlerThread thread) {
    super(looper);
    this.task = task;
    this.service = service;
    this.stop = stop;
    this.thread = thread;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new SubmitPodResultRunnable(this, msg.obj));
    // quitSafely still delivers messages already due but drops delayed ones, so no retry can run
    // after completion has been signalled.
    thread.quitSafely();
  }
}
