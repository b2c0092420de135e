/*
 * Takes a CameraX ProcessCameraProvider as its single argument, stores it on the pickup scanner
 * activity and then binds the camera through the activity's static bindCamera. The provider must
 * be stored first, because bindCamera is given only the activity.
 */
package app.activity.listeners;

import com.sollavik.app.activity.PickupPackageScannerMLActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ConfirmArrivalCancelListener extends Lambda implements Function1 {

    /**
     * Reference to activity.
     */
    public final PickupPackageScannerMLActivity activity;

    /**
     * Sole constructor.
     *
     * @param activity reference to activity
     */
    public ConfirmArrivalCancelListener(PickupPackageScannerMLActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object o) {
        // The cast is unchecked, so an argument of any other type throws ClassCastException.
        androidx.camera.lifecycle.ProcessCameraProvider provider = (androidx.camera.lifecycle.ProcessCameraProvider) o;
        activity.cameraProvider = provider;
        PickupPackageScannerMLActivity.bindCamera(activity);
        return Unit.INSTANCE;
    }
}
