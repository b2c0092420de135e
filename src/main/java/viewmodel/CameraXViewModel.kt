/*
 * Builds the LiveData lazily on the first read of processCameraProvider and requests the provider
 * only then. Every later read returns the same LiveData, so the provider is requested once per
 * view model.
 */
package viewmodel

import android.app.Application
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the CameraX camera provider of the pick-up scanner (PickupPackageScannerMLActivity observes
 * processCameraProvider and binds the camera once the provider is ready).
 */
class CameraXViewModel(application: Application) : AndroidViewModel(application) {
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null

    val processCameraProvider: LiveData<ProcessCameraProvider>
        get() {
            if (cameraProviderLiveData == null) {
                val liveData = MutableLiveData<ProcessCameraProvider>()
                cameraProviderLiveData = liveData
                val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication())
                // The listener runs on the main executor, which is why value can be set directly
                // rather than through postValue.
                cameraProviderFuture.addListener({
                    // No camera (or CameraX failing to start) leaves the live data empty.
                    try {
                        liveData.value = cameraProviderFuture.get()
                    } catch (e: Exception) {
                        Log.e("CameraXViewModel", "Unhandled exception", e)
                    }
                }, ContextCompat.getMainExecutor(getApplication()))
            }
            // Never null at this point, since the branch above assigns it on the first call.
            return cameraProviderLiveData!!
        }
}
