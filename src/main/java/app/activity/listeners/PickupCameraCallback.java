/*
 * Ties the scanner activity's camera source to the lifetime of its SurfaceView. When the surface
 * is created it starts the camera on the view's holder if CAMERA permission is granted, or asks
 * for that permission if not. When the surface is destroyed it stops the camera. The activity's
 * cameraSource and surfaceView must be set before the surface is created.
 */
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
import androidx.core.content.ContextCompat;
import com.google.android.gms.vision.CameraSource;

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
            // A result of 0 is PackageManager.PERMISSION_GRANTED; any other result skips starting
            // and requests the permission instead.
            if (ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.CAMERA") == 0) {
                PickupPackageScannerActivity this$0 = this.activity;
                CameraSource cameraSource = this$0.cameraSource;
                if (cameraSource != null) {
                    SurfaceView surfaceView = this$0.surfaceView;
                    if (surfaceView != null) {
                        // The holder comes from the activity's surfaceView rather than the p0
                        // argument.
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
                // Request code 1000 identifies this request in the activity's permission result
                // callback; this call itself does not start the camera.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 1000);
            }
        } catch (IOException iOException) {
            // An IOException from start() is only logged at verbose level with an empty tag; the
            // preview stays off and nothing is rethrown.
            Log.v("", iOException.getMessage(), iOException.getCause());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        CameraSource cameraSource = this.activity.cameraSource;
        if (cameraSource != null) {
            // Stops the camera source on destroy; an unassigned cameraSource throws
            // UninitializedPropertyAccessException instead.
            cameraSource.stop();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraSource");
        throw null;
    }
}
