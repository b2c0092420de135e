/*
 * Runs one of three unrelated jobs chosen by mode, with its inputs passed in four untyped slots.
 * Mode 0 replays a capture-completed callback on a wrapper's delegate. Mode 1 collects the
 * distinct organisation ids from a list of orders, downloads each one's logo over HTTP into a PNG
 * file in the app directory, and then posts a single logo refresh to the activity through a
 * Handler; all of that blocking I/O happens inside run. Any other mode hands an event to the
 * backend registered for a transport context, via the scheduler's executor.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.activity.listeners.ErrorLogger;
import api.Order;
import app.events.SollavikUtil;
import app.jobs.DownloadJobsTask;
import com.sollavik.app.transport.ScheduledEventRunnable;
import com.sollavik.app.transport.TransportScheduler;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.logging.Logger;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. The Object fields are cast to that branch's types, so a mode
     * paired with the wrong arguments fails with ClassCastException.
     */
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object value;

    public DispatchRunnable(Object target, Object payload, Object extra, Object value, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.value = value;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper = (CaptureSessionCompat.CaptureCallbackWrapper) this.target;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.payload;
                CaptureRequest captureRequest = (CaptureRequest) this.extra;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) this.value;
                captureCallbackWrapper.delegate.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
                return;

            case 1:
                DownloadJobsTask downloadJobsTask = (DownloadJobsTask) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                Context context = (Context) this.extra;
                Handler handler = (Handler) this.value;
                Objects.requireNonNull(downloadJobsTask);
                ArrayList arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(((Order) it.next()).orgId);
                }
                // The HashSet removes duplicate org ids, so orders from orgs A, B and A give two
                // downloads; the set does not keep the orders' sequence.
                ArrayList arrayList3 = new ArrayList(new HashSet(arrayList2));
                // An exception that escapes the per-org handlers stops the remaining orgs. After
                // the loop, including after such a caught exception, one refresh is posted through
                // the handler whether or not any download succeeded.
                try {
                    Iterator it2 = arrayList3.iterator();
                    while (it2.hasNext()) {
                        String str = (String) it2.next();
                        // The local file is <app dir>/logo_<orgId>.png, keyed by the raw id.
                        String str2 = SollavikUtil.getSollavikDir(context).getAbsolutePath() + "/logo_" + str + ".png";
                        File file = new File(str2);
                        // The old logo is deleted before downloading. If that fails, a toast and a
                        // log entry report it, and the download still proceeds and overwrites the
                        // same file.
                        if (file.exists() && !file.delete()) {
                            Toast.makeText(context, "unable to delete file", 0).show();
                            Log.d("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                        }
                        // The remote path contains the md5 of the org id rather than the id
                        // itself.
                        String format = String.format("https://assets.example/orgs/%1$s/logo/pod/pod.png", new Object[]{SollavikUtil.md5(str)});
                        // A connection or read error for one org is logged, and the loop continues
                        // with the next org.
                        try {
                            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(format).openConnection();
                            httpURLConnection.connect();
                            Bitmap decodeStream = BitmapFactory.decodeStream(httpURLConnection.getInputStream());
                            // decodeStream returns null when the body is not a decodable image.
                            // Nothing is then written, and because the old file was already
                            // deleted, that org is left without a logo file.
                            if (decodeStream != null) {
                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    // PNG is lossless, so Bitmap.compress ignores the quality
                                    // value 90 here.
                                    decodeStream.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                                    fileOutputStream.close();
                                } catch (FileNotFoundException e) {
                                    Log.e("DownloadJobsTask", "File not found: ", e);
                                } catch (IOException e2) {
                                    Log.e("DownloadJobsTask", "Error accessing file: ", e2);
                                }
                            }
                        } catch (IOException e3) {
                            Log.e("DownloadJobsTask", e3.getMessage());
                        }
                    }
                } catch (Exception e4) {
                    Log.e("DownloadJobsTask", e4.getMessage());
                }
                // The main screen redraws its logo through the handler after every organisation,
                // even when some of them failed.
                handler.post(() -> downloadJobsTask.activity.updateClientLogo());
                return;

            default:
                // Finds the backend by the context's backend name. If none is registered, the
                // event is only logged and dropped; otherwise the event, decorated by the backend,
                // is queued on the scheduler's executor inside a ScheduledEventRunnable.
                TransportScheduler transportScheduler = (TransportScheduler) this.target;
                TransportContext jobRequest = (TransportContext) this.payload;
                ErrorLogger errorLogger = (ErrorLogger) this.extra;
                EventInternal eventPayload = (EventInternal) this.value;
                Logger logger = TransportScheduler.logger;
                Objects.requireNonNull(transportScheduler);
                try {
                    TransportBackend backend = transportScheduler.backendRegistry.get(jobRequest.getBackendName());
                    if (backend == null) {
                        String string = String.format("Transport backend '%s' is not registered", new Object[]{jobRequest.getBackendName()});
                        logger.warning(string);
                        new IllegalArgumentException(string);
                    } else {
                        transportScheduler.executor.execute(new ScheduledEventRunnable(transportScheduler, jobRequest, backend.decorate(eventPayload)));
                    }
                    Objects.requireNonNull(errorLogger);
                } catch (Exception e5) {
                    // Failures from the lookup or from queueing, such as an executor rejecting the
                    // task, are reported as a warning and not rethrown.
                    logger.warning("Error scheduling event " + e5.getMessage());
                    Objects.requireNonNull(errorLogger);
                }
        }
    }
}
