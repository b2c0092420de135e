package app.activity.listeners;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.PickupPackageScannerActivity;

import java.io.IOException;
import java.util.Objects;

import androidx.core.app.ActivityCompat;
import compat.AppDrawables;
import vision.CameraPreviewSource;

/**
 * Drives the {@link CameraPreviewSource} preview lifecycle on
 * {@link PickupPackageScannerActivity}'s {@link SurfaceView}. Starts the
 * preview when the surface is created (checking {@code CAMERA} permission
 * and requesting it when missing) and releases the camera source when the
 * surface is destroyed.
 */
public final class PickupCameraCallback implements SurfaceHolder.Callback {

    private final PickupPackageScannerActivity activity;

    public PickupCameraCallback(PickupPackageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // no-op
    }

    @Override
    public void surfaceCreated(SurfaceHolder p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the request is made
            // and this call does not start the preview.
            if (AppDrawables.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.CAMERA") == 0) {
                PickupPackageScannerActivity this$0 = this.activity;
                CameraPreviewSource cameraSource = this$0.cameraSource;
                if (cameraSource != null) {
                    SurfaceView surfaceView = this$0.surfaceView;
                    if (surfaceView != null) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("cameraSource");
                    throw null;
                }
            } else {
                // The activity must match the permission result on request code 1000.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 1000);
            }
        } catch (IOException iOException) {
            // A failed start is only logged, with an empty tag. No retry happens here.
            Log.v("", iOException.getMessage(), iOException.getCause());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        CameraPreviewSource cameraSource = this.activity.cameraSource;
        if (cameraSource != null) {
            // All teardown runs under cameraLock, in order: stop and wake the frame loop, join the
            // processing thread, then release the camera. This way no frame is processed on a
            // released camera.
            synchronized (cameraSource.cameraLock) {
                CameraPreviewSource.FrameLoop frameLoop = cameraSource.frameLoop;
                synchronized (frameLoop.lock) {
                    frameLoop.active = false;
                    // notifyAll wakes a thread waiting on the lock so it can see active == false
                    // and exit. Without it, the join below could block.
                    frameLoop.lock.notifyAll();
                }
                Thread thread = cameraSource.processingThread;
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException unused) {
                        // If the join is interrupted, teardown continues and the thread reference
                        // is still dropped.
                        Log.d("CameraSource", "Frame processing thread interrupted on release.");
                    }
                    cameraSource.processingThread = null;
                }
                Camera camera = cameraSource.camera;
                if (camera != null) {
                    camera.stopPreview();
                    cameraSource.camera.setPreviewCallbackWithBuffer(null);
                    // A failure to detach the preview surfaces is logged, and the camera is still
                    // released.
                    try {
                        cameraSource.camera.setPreviewTexture(null);
                        cameraSource.camera.setPreviewDisplay(null);
                    } catch (Exception e) {
                        String valueOf = String.valueOf(e);
                        // Capacity is the exception text length plus 32, exactly the length of the
                        // fixed prefix.
                        StringBuilder sb = new StringBuilder(valueOf.length() + 32);
                        sb.append("Failed to clear camera preview: ");
                        sb.append(valueOf);
                        Log.e("CameraSource", sb.toString());
                    }
                    Objects.requireNonNull(cameraSource.camera, "null reference");
                    cameraSource.camera.release();
                    cameraSource.camera = null;
                }
                // Buffers are cleared whether or not a camera was open.
                cameraSource.frameBuffers.clear();
                return;
            }
        }
        // Reached only when cameraSource is null.
        Intrinsics.throwUninitializedPropertyAccessException("cameraSource");
        throw null;
    }
}
