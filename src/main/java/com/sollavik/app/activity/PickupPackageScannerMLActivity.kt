/*
 * Scans pickup package labels either through the camera, with CameraX frames fed to ML Kit barcode
 * scanning, or through text typed into a field by an external scanner, chosen by the "callfrom"
 * intent extra. Each code is matched by processScan against the saved job list, which raises the
 * matching job's scannedCount and reports whether the label was found, repeated, over the expected
 * count or unknown. Scan records with timestamps sit in scannedRecords, are written to the
 * activity's preferences as JSON in onPause and are read back in onCreate, where records older
 * than five days are dropped and counts may be rebuilt. onPostResume starts location updates and
 * the chosen mode, and onPause stops the camera and the updates again.
 */
package com.sollavik.app.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraAccessException
import android.location.Location
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.sollavik.app.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import app.activity.listeners.ScanKeyListener
import app.activity.listeners.LocationUpdateCallback
import app.activity.listeners.ConfirmArrivalCancelListener
import app.activity.listeners.BarcodeScanHandler
import app.activity.listeners.ListenerAdapter
import app.activity.listeners.JobListTypeToken
import app.activity.listeners.ObserverAdapter

import api.Order
import api.NamedTimestamp

import app.events.SollavikUtil

import viewmodel.CameraXViewModel

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.Executors

import kotlin.math.abs
import com.google.android.gms.location.LocationServices

class PickupPackageScannerMLActivity : AppCompatActivity() {
    lateinit var textViewStatus: TextView
    lateinit var textViewStatusTitle: TextView
    lateinit var layoutStatusTitle: LinearLayout
    lateinit var imageStatus: ImageView
    lateinit var statusLayout: LinearLayout
    lateinit var editText: EditText
    lateinit var textViewMessage: TextView
    lateinit var editTextLayout: RelativeLayout
    lateinit var relativeLayoutScanCode: RelativeLayout
    /**
     * Scan records of job id and time. onCreate replaces this list with the saved one minus
     * entries older than five days, and onPause serializes the whole list.
     */
    var scannedRecords = ArrayList<NamedTimestamp>()
    val timeoutMillis = 3000L  // 3 seconds timeout

    /**
     * Time of the last camera read (BarcodeScanHandler stamps it before classifying the label).
     */
    @JvmField
    var lastTimestamp = 0L
    /** Time of the last scan typed by an external scanner (ScanKeyListener). */
    @JvmField
    var scanTime = 0L
    /**
     * Loaded in onCreate. processScan searches it in order and changes scannedCount on its entries
     * in place.
     */
    lateinit var jobs: ArrayList<Order>
    /**
     * Set by the latest matching processScan call. addScanRecord reads its id, so calling that
     * first throws.
     */
    lateinit var foundJob: Order
    lateinit var scanCheck: String
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var locationRequest: LocationRequest
    lateinit var locationCallback: LocationCallback
    @JvmField
    var lastLocation: Location? = null
    lateinit var previewView: PreviewView
    /**
     * Back camera by default. setupScannerMode builds cameraSelector from it.
     */
    var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    @JvmField
    var cameraProvider: ProcessCameraProvider? = null
    /**
     * The current use cases are kept so that bindCamera can unbind the old ones before building
     * new ones, and so that stopCamera can detach the preview.
     */
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    var cameraSelector: CameraSelector? = null
    lateinit var timer: Timer
    /**
     * "camera" or "external" selects a mode. Any other value, including null or empty, sets up
     * neither.
     */
    var callFrom: String? = null
    /**
     * Assigned only by a successful bindToLifecycle, which is why onKeyDown checks isInitialized
     * before using the torch.
     */
    lateinit var camera: Camera
    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * The job list instance whose scannedCount values already include the saved records. It
         * lives in the companion object and so outlives any one activity, and onCreate re-adds
         * counts only when a different list instance comes back.
         */
        private var countedJobs: ArrayList<Order>? = null

        /**
         * First binds the preview alone, then rebinds the preview together with a barcode analysis
         * use case to the activity's lifecycle. Each step unbinds the earlier use case of the same
         * kind, so a repeat call replaces the old use cases rather than adding to them. It needs
         * previewView and cameraSelector set. A null cameraSelector throws at !!, and the catches
         * don't cover that. Binding errors of the two caught kinds are only logged, and camera
         * keeps its earlier value.
         */
        @OptIn(ExperimentalGetImage::class)
        @JvmStatic
        fun bindCamera(activity: PickupPackageScannerMLActivity) {
            activity.cameraProvider?.let { cameraProvider ->
                activity.preview?.let {
                    cameraProvider.unbind(it)
                }

                // The aspect ratio follows the display shape from getAspectRatioIndex. Rotation is
                // fixed at ROTATION_0 for both use cases.
                val preview = Preview.Builder().apply {
                    setTargetAspectRatio(activity.getAspectRatioIndex())
                    setTargetRotation(Surface.ROTATION_0)
                }.build()
                activity.preview = preview
                preview.setSurfaceProvider(activity.previewView.surfaceProvider)

                try {
                    activity.camera = cameraProvider.bindToLifecycle(
                        activity, activity.cameraSelector!!,
                        activity.preview
                    )
                } catch (illegalStateException: IllegalStateException) {
                    Log.v("", illegalStateException.message!!)
                } catch (illegalArgumentException: IllegalArgumentException) {
                    Log.v("", illegalArgumentException.message!!)
                }

            }

            // One ML Kit client serves every frame of this analyzer.
            val barcodeScanner = BarcodeScanning.getClient()
            activity.cameraProvider?.let { cameraProvider->
                activity.imageAnalysis?.let {
                    cameraProvider.unbind(it)
                }

                activity.imageAnalysis = ImageAnalysis.Builder().apply {
                    setTargetAspectRatio(activity.getAspectRatioIndex())
                    setTargetRotation(Surface.ROTATION_0)
                }.build()


                // Frames are analysed one at a time on a new single-thread executor, off the main
                // thread.
                activity.imageAnalysis?.setAnalyzer(Executors.newSingleThreadExecutor()
                ) { imageProxy ->
                    val mediaImage = imageProxy.image
                    // A proxy without an image is closed at once. CameraX delivers no further
                    // frames to the analyzer until the current proxy is closed.
                    if (mediaImage == null) {
                        imageProxy.close()
                    } else {
                        // Passing the frame's rotation lets ML Kit read labels whatever the sensor
                        // orientation.
                        val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                        // Successful results go to BarcodeScanHandler through ListenerAdapter. The
                        // proxy is closed on completion, whether the scan succeeded or failed, and
                        // only then can the next frame arrive.
                        barcodeScanner.process(inputImage)
                            .addOnSuccessListener(ListenerAdapter(BarcodeScanHandler(activity), 1))
                            .addOnCompleteListener { imageProxy.close() }
                    }
                }

                try {
                    // This bind with both use cases replaces the camera object from the
                    // preview-only bind.
                    activity.camera = cameraProvider.bindToLifecycle(
                        activity, activity.cameraSelector!!,
                        activity.preview, activity.imageAnalysis
                    )
                } catch (illegalStateException: IllegalStateException) {
                    Log.v("", illegalStateException.message!!)
                } catch (illegalArgumentException: IllegalArgumentException) {
                    Log.v("", illegalArgumentException.message!!)
                }
            }
        }
    }

    /**
     * Appends a record for foundJob's id, stamped with the given time, so it must follow a
     * processScan call that matched. Duplicates are kept: scanning one label twice adds two
     * records, and onCreate later counts each of them.
     */
    fun addScanRecord(timestamp: Long, jobIndex: Int) {
        val record = NamedTimestamp()
        record.id = foundJob.id
        record.timestamp = timestamp
        scannedRecords.add(record)
    }



    /**
     * Binds views, loads jobs and saved scan records, prepares the location request and reads the
     * mode. Camera and location only start later, in onPostResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_up_package_ml_scanner)
        textViewStatus = findViewById<TextView>(R.id.tv_status)!!
        textViewStatusTitle = findViewById<TextView>(R.id.tv_status_title)!!
        layoutStatusTitle = findViewById<LinearLayout>(R.id.ll_status_title)!!
        imageStatus = findViewById<ImageView>(R.id.img_scan_result)!!
        statusLayout = findViewById<LinearLayout>(R.id.ll_status)!!
        editText = findViewById<EditText>(R.id.editTextScan)!!
        textViewMessage = findViewById<TextView>(R.id.edit_message)!!
        editTextLayout = findViewById<RelativeLayout>(R.id.ll_editText)!!
        previewView = findViewById<PreviewView>(R.id.pv_scan_code)!!
        relativeLayoutScanCode  = findViewById<RelativeLayout>(R.id.rl_scan_code)!!

        jobs = SollavikUtil.getSavedJoblist()
        // This compares references, not contents. It is true on the first open in this process, or
        // when SollavikUtil returns a new list object.
        val countStored = jobs !== countedJobs
        val sharedPref = getPreferences(Context.MODE_PRIVATE)
        if (sharedPref != null) {
            val strJobs = sharedPref.getString(getString(R.string.scan_to_pickup_stored_pickup_list), "")
            // The empty default means nothing was saved yet, so parsing is skipped.
            if (strJobs != "") {
                val type: Type = JobListTypeToken().type
                // Gson needs the token's generic type to build NamedTimestamp elements rather than
                // plain maps.
                scannedRecords = Gson().fromJson(strJobs, type)
                var job: Order?

                val newList = ArrayList<NamedTimestamp>()
                scannedRecords.forEach {
                    // Keep only records from the last 5 days
                    if (System.currentTimeMillis() - it.timestamp < 432000000) {
                        // On the first open for this jobs list, scannedCount is rebuilt by adding one
                        // per surviving record with the same id, so it follows what was saved in
                        // onPause.
                        for (i in 0 until jobs.size) {
                            job = jobs[i]
                            // Example: three recent saved records for job A, with countStored
                            // true, add 3 to A's scannedCount. If the same list instance was
                            // already counted, the counts stay as they are, but the records are
                            // still kept.
                            if (countStored && it.id == job!!.id)
                                job!!.scannedCount++

                        }
                        newList.add(it)
                    }
                }
                // Old records are dropped here and therefore also from the next save in onPause.
                scannedRecords = newList

            }
        }

        // Marks this instance as counted, so a later onCreate with the same list does not add the
        // records a second time.
        countedJobs = jobs
        scanCheck = SollavikUtil.getScanCheck(applicationContext)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        // Asks for updates at most every second and only after 10 m of movement.
        locationRequest = LocationRequest.create()
        locationRequest.setInterval(1000L)
        locationRequest.setFastestInterval(1000L)
        locationRequest.setSmallestDisplacement(10f)
        locationRequest.setPriority(105)
        // The callback is kept in a field because the same instance must be passed to
        // removeLocationUpdates in onPause.
        locationCallback = LocationUpdateCallback(this)

        callFrom = intent.getStringExtra("callfrom")

    }

    /**
     * In camera mode the volume keys switch the torch and return true, which consumes the key so
     * the volume does not change. Other keys, and every key in other modes, get the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var result = false
        if (callFrom == "camera") {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            // Before a camera has been bound, the key is consumed without any
                            // effect.
                            if (::camera.isInitialized) camera.cameraControl.enableTorch(true)
                        } catch (e: CameraAccessException) {
                            Log.e("Pickup Package Scanner", "turnFlashlightOn failed: ", e)
                        }
                    }

                    result = true
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (::camera.isInitialized) camera.cameraControl.enableTorch(false)
                        } catch (ex: CameraAccessException) {
                            Log.e("Pickup Package Scanner", "turnFlashlightOff failed: ", ex)
                        }
                    }

                    result = true
                }

                else -> result = super.onKeyDown(keyCode, event)
            }
        } else
            result = super.onKeyDown(keyCode, event)

        return result
    }

    /**
     * Releases the camera and stops location updates, then saves the records with apply, which
     * writes in the background.
     */
    override fun onPause() {
        super.onPause()

        stopCamera()
        fusedLocationClient.removeLocationUpdates(locationCallback)
        val gson = Gson()
        val json = gson.toJson(scannedRecords)
        // The preference file is private to this activity and is the same one that onCreate reads.
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
        with(sharedPref.edit()) {
            putString(getString(R.string.scan_to_pickup_stored_pickup_list), json)
            apply()
        }
    }

    /**
     * Runs on every return to the screen, after onResume, so location updates and the scanner mode
     * are set up again each time, mirroring the teardown in onPause.
     */
    override fun onPostResume() {
        super.onPostResume()

        // Callbacks run on the main looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        this.setupScannerMode()
    }

    /**
     * Picks the CameraX ratio closest to the display's long-to-short side ratio. For 1080x2400 the
     * ratio is 2.22, which is 0.89 from 4:3 and 0.44 from 16:9, so the result is 16:9. For
     * 1536x2048 the ratio is 1.33, so the result is 4:3, and ties also go to 4:3. With no display
     * yet both sides are 0, the ratio is NaN, the comparison fails and 16:9 is returned.
     */
    fun getAspectRatioIndex():Int {
        val metrics = DisplayMetrics()
        previewView.display?.getRealMetrics(metrics)
        val w = metrics.widthPixels
        val h = metrics.heightPixels
        val lengthMax = if (w < h) {
            h
        } else {
            w
        }
        val lengthMin = if (w > h) {
            h
        } else {
            w
        }
        val ratioMax = lengthMax.toDouble() / lengthMin

        val ratio4V3 = 4.0 / 3.0
        val ratio16v9 = 16.0 / 9.0
        val diff4v3 = abs(ratioMax - ratio4V3)
        val diff16v9 = abs(ratioMax - ratio16v9)

        return if (diff4v3 <= diff16v9) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Sets up the mode named by callFrom and shows the matching layout. Camera mode builds the
     * selector and observes the provider LiveData with a ConfirmArrivalCancelListener. External
     * mode hides the camera, focuses the text field so the scanner's input lands there, and
     * attaches ScanKeyListener.
     */
    fun setupScannerMode() {
        if (callFrom != null && callFrom != "") {
            if (callFrom == "camera") {
                cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(lensFacing)
                    .build()
                // Scoped to this activity, the provider returns the same view model, and so the
                // same LiveData, on each call.
                val cameraProviderLiveData = ViewModelProvider(
                    this@PickupPackageScannerMLActivity,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                ).get(CameraXViewModel::class.java).processCameraProvider
                cameraProviderLiveData.observe(this@PickupPackageScannerMLActivity, ObserverAdapter(ConfirmArrivalCancelListener(this@PickupPackageScannerMLActivity)))
                relativeLayoutScanCode.visibility  = View.VISIBLE
                editTextLayout.visibility = View.GONE
            } else if (callFrom == "external") {
                relativeLayoutScanCode.visibility  = View.GONE
                editTextLayout.visibility = View.VISIBLE
                textViewMessage.text = applicationContext.getString(R.string.alertdialog_message_scan_qr_barcode, "")
                editText.requestFocus()
                editText.setOnKeyListener(ScanKeyListener(this))
            }
        }


    }

    /**
     * Detaches the preview surface, blacks out the preview area and unbinds every use case. The
     * replacement analyzer only closes each proxy, so any frame still delivered is released
     * without reaching ML Kit.
     */
    fun stopCamera()  {
        this.preview?.setSurfaceProvider(null)
        previewView.setBackgroundColor(Color.BLACK)
        this.cameraProvider?.unbindAll()
        imageAnalysis?.setAnalyzer(Executors.newSingleThreadExecutor()) { imageProxy ->
            imageProxy.close()
        }
    }

    /**
     * Returns a status for the first job of type "c" whose tracking number equals the trimmed
     * barcode, ignoring case, and raises that job's scannedCount on every matching path. Only jobs
     * with more than 20 flags are judged. For shorter ones, foundJob is still set but the search
     * goes on, giving IS_NOT_FOUND if nothing else matches.
     */
    fun processScan(barcode: String) :String {
        for (job in jobs) {
            if (job.type.equals("c", true) && job.trackingNumber.equals(barcode.trim(), true)) {
                foundJob = job
                if (job.settings.flags.size > 20) {
                    // Label counting mode of the job
                    val status = job.settings.flags[20]
                    // Mode 0, and any value other than 1, just counts and reports IS_FOUND.
                    when (status) {
                        0 -> {
                            job.scannedCount++
                            return "IS_FOUND"
                        } 1 -> {
                            // Example with labelCount 2: the first scan (count 0) gives IS_FOUND,
                            // the second (count 1) gives IS_DUPLICATE, and the third (count 2)
                            // gives IS_OVER_LABEL, with the count still rising to 3.
                            return if (job.scannedCount < job.labelCount) {
                                if (job.scannedCount == 0) {
                                    job.scannedCount++
                                    "IS_FOUND"
                                } else {
                                    job.scannedCount++
                                    "IS_DUPLICATE"
                                }
                            } else {
                                job.scannedCount++
                                "IS_OVER_LABEL"
                            }
                        } else -> {
                            job.scannedCount++
                            return "IS_FOUND"
                        }
                    }
                }
            }
        }
        return "IS_NOT_FOUND"
    }

    /** ScanKeyListener's names for processScan / addScanRecord / playFeedback. */
    fun checkScan(barcode: String) = processScan(barcode)

    fun updateScanCount(timestamp: Long, jobIndex: Int) = addScanRecord(timestamp, jobIndex)

    fun onScanHandled() = playFeedback()

    /**
     * Signals a scan with a 200 ms full-volume tone on the alarm stream and a 200 ms vibration. A
     * new tone generator is made per call and released on the main thread once the tone has
     * played.
     */
    fun playFeedback() {
        val toneGen = ToneGenerator(AudioManager.STREAM_ALARM, 100)
        toneGen.startTone(93, 200)
        Handler(Looper.getMainLooper()).postDelayed({ toneGen.release() }, 200)
        val v = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //deprecated in API 26
            v.vibrate(
                VibrationEffect.createOneShot(
                    200,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            v.vibrate(200)
        }
    }

    /**
     * For request code 1000, sets the scanner mode up again once the first result is granted and
     * the camera permission is confirmed. A denial leaves the screen without a scanner.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    setupScannerMode()
                }
            }
        }
    }

    /**
     * Nothing is started here, because onPostResume does the setup.
     */
    override fun onResume() {
        super.onResume()


    }

}
