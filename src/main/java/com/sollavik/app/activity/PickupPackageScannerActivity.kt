/*
 * Drives a pickup scanning screen that matches scanned codes against a shared jobs list and keeps
 * recent scans across pauses. onCreate binds the views and takes the jobs list from SollavikUtil.
 * It also restores the stored scan list from preferences and drops old entries; the first time a
 * given list object is seen, it adds their counts back to matching jobs. onResume starts location
 * updates and builds the barcode detector and camera source; onPause stops the updates and saves
 * the scan list as JSON. matchScannedCode sets foundJob, which recordFoundJob reads, so recording
 * needs a prior match.
 */
package com.sollavik.app.activity

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import api.NamedTimestamp
import api.Order

import com.google.android.gms.vision.barcode.BarcodeDetector

import base.ActivityBase


import com.sollavik.app.R
import com.google.android.gms.location.LocationRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import androidx.core.content.ContextCompat

import app.events.SollavikUtil

import app.activity.listeners.PickupCameraCallback
import app.activity.listeners.PickupDetectionProcessor
import app.activity.listeners.PickupLocationCallback
import app.activity.listeners.PickupScanKeyListener

import com.google.android.gms.location.FusedLocationProviderClient as FusedLocationClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationCallback

import com.google.android.gms.vision.CameraSource

class PickupPackageScannerActivity :ActivityBase() {

    /**
     * Rebuilt on every onResume, along with the camera source that feeds it.
     */
    lateinit var barcodeDetector: BarcodeDetector
    @JvmField
     var lastScanTime = 0L
     /**
      * Same list object as SollavikUtil.jobs, so scan counts changed here are seen by anything
      * else holding that list.
      */
     lateinit var jobs: ArrayList<Order>
    /**
     * Set by matchScannedCode whenever a type "c" job's ref equals the code; reading it before any
     * match throws because it is lateinit.
     */
    lateinit var foundJob: Order
    lateinit var scanCheck:String
    lateinit var cameraSource: CameraSource
    lateinit var fusedLocationClient: FusedLocationClient
    lateinit var locationRequest: LocationRequest
    lateinit var locationCallback: LocationCallback
    @JvmField
   var  lastLocation: Location? = null
    lateinit var surfaceView: SurfaceView
    lateinit var textViewStatus: TextView
    lateinit var textViewStatusTitle: TextView
    lateinit var layoutStatusTitle: LinearLayout
    lateinit var imageStatus: ImageView
    lateinit var statusLayout: LinearLayout
    lateinit var editText: EditText
    lateinit var textViewMessage: TextView
    lateinit var editTextLayout: RelativeLayout
      companion object {

         const val DEFAULT_MODE = 0
        /**
         * Lives in the companion, so it outlasts this activity instance within the process. It
         * holds the last jobs list whose stored scans were already counted, compared by identity.
         */
        private var countedJobs: ArrayList<Order>? = null
    }
     /**
      * Replaced by the filtered restored list in onCreate, appended by recordFoundJob, and written
      * back in onPause.
      */
     var scannedPickups = ArrayList<NamedTimestamp>()
    @JvmField
    val scanTimeoutMillis=3000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_up_package_scanner)
        surfaceView = findViewById<SurfaceView>(R.id.surface_scanner)!!
        textViewStatus = findViewById<TextView>(R.id.tv_status)!!
        textViewStatusTitle = findViewById<TextView>(R.id.tv_status_title)!!
        layoutStatusTitle = findViewById<LinearLayout>(R.id.ll_status_title)!!
        imageStatus = findViewById<ImageView>(R.id.img_scan_result)!!
        statusLayout = findViewById<LinearLayout>(R.id.ll_status)!!
        editText=findViewById<EditText>(R.id.editTextScan)!!
        textViewMessage=findViewById<TextView>(R.id.edit_message)!!
        editTextLayout = findViewById<RelativeLayout>(R.id.ll_editText)!!
        // Creates an empty shared list when none exists, so the !! below cannot fail and this
        // activity and SollavikUtil share one list.
        if (SollavikUtil.jobs==null){
            SollavikUtil.jobs = arrayListOf()
        }
        jobs=SollavikUtil.jobs!!
        // Identity check: true when this jobs list was not counted before. Reopening with the same
        // list gives false, so restored scans are not added to scannedLabels a second time.
        val countStored = jobs !== countedJobs

        // getPreferences returns preferences private to this activity class. Saving in onPause and
        // restoring here both use the same key.
        val sharedPref = getPreferences(Context.MODE_PRIVATE)
        if (sharedPref != null) {
            // get the stored list of scanned picks up
            val pickupListJson = sharedPref.getString(getString(R.string.scan_to_pickup_stored_pickup_list),"")
            // The empty default means nothing was stored, so parsing is skipped and scannedPickups
            // stays as it is.
            if (pickupListJson!="") {
                val type =
                    object : TypeToken<ArrayList<NamedTimestamp>>() {}.type
                scannedPickups = Gson().fromJson(pickupListJson, type)
                // Only entries inside the cutoff are copied here, so older ones are dropped and
                // are not saved again at the next pause.
                val oldScannedPickups = ArrayList<NamedTimestamp>()
                for (scannedPickup in scannedPickups)
                {
                    // The cutoff is 5 days: 5*24*60*60*1000 = 432,000,000 ms, which fits in an
                    // Int. On the first open for this jobs list, each entry younger than that adds
                    // one to every job with the same id, so duplicate entries count separately.
                    val isLessThanFinalTime = (System.currentTimeMillis() - scannedPickup.timestamp) < (5 * 24 * 60 * 60 * 1000)
                    // For example, an entry 6 days old is 518,400,000 ms old, which is not below
                    // 432,000,000, so it is neither counted nor kept.
                    if (isLessThanFinalTime)
                    {
                        for (job in jobs) {
                            if (countStored && scannedPickup.id== job.id) {
                                job.scannedLabels += 1
                            }
                        }
                        oldScannedPickups.add(scannedPickup)
                    }
                }
                scannedPickups = oldScannedPickups
            }
        }
        // Recorded after counting, so the next onCreate with this same list skips the counting.
        countedJobs = jobs
        scanCheck = SollavikUtil.getScanCheck(applicationContext)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(applicationContext)
        locationRequest = LocationRequest()
        // With these values, location updates come at most once per second and only after the
        // device moves at least 10 metres.
        locationRequest.setInterval(1000L)
        locationRequest.setFastestInterval(1000L)
        locationRequest.setSmallestDisplacement(10f)
        locationRequest.setPriority(105)



        // Registered in onResume and removed in onPause, so location arrives only while the screen
        // is in the foreground.
        locationCallback = PickupLocationCallback(this)
        // The "callfrom" extra picks the input. "camera" shows the preview and hides text entry;
        // "external" hides the preview and takes codes from the text field through a key listener.
        // Any other or missing value leaves the layout defaults.
        val callFrom = this.getIntent().getStringExtra("callfrom")
        if (callFrom != null && callFrom.isNotEmpty()){
            if (callFrom == "camera"){
                surfaceView.visibility = View.VISIBLE
                editTextLayout.visibility = View.GONE
            }else if (callFrom == "external"){
                surfaceView.visibility = View.GONE
                editTextLayout.visibility = View.VISIBLE
                textViewMessage.text=applicationContext.getString(R.string.alertdialog_message_scan_qr_barcode,"")
                editText.requestFocus()
                editText.setOnKeyListener(PickupScanKeyListener(this))

            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with requestLocationUpdates in onResume, so no location work runs while paused.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        // The whole list is serialized each time, including restored entries still inside the
        // cutoff.
        val pickupListJson = Gson().toJson(scannedPickups)
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
        with(sharedPref.edit()) {
            putString(getString(R.string.scan_to_pickup_stored_pickup_list), pickupListJson)
            // apply() writes in the background, so onPause does not block on disk.
            apply()
        }
    }


    override fun onResume() {
        super.onResume()
        // Using the main looper delivers location results on the UI thread.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper())
        val displayMetrics = this.applicationContext.resources.displayMetrics
        val barcodeOptions = BarcodeDetector.Builder(this).setBarcodeFormats(0)
        barcodeDetector = barcodeOptions.build()
        val source = CameraSource.Builder(this, barcodeDetector)
        source.setAutoFocusEnabled(true)
        val previewWidth = displayMetrics.widthPixels
        // The preview uses the full screen width and 70% of its height; for example, a 1080x2400
        // display requests 1080x1680.
        val previewHeight = (displayMetrics.heightPixels * 0.7).toInt()
        // Zero, negative or huge sizes throw here, which makes onResume fail before the camera
        // source is built.
        if (previewWidth <= 0 || previewWidth > 1000000 || previewHeight <= 0 || previewHeight > 1000000) {
            throw IllegalArgumentException("Invalid preview size: ${previewWidth}x$previewHeight")
        }
        source.setRequestedPreviewSize(previewWidth, previewHeight)
        cameraSource = source.build()

        // Any exception while adding the surface callback is swallowed, so the processor setup
        // below still runs.
        try {
            surfaceView.holder.addCallback(PickupCameraCallback(this))
        } catch (e: Exception) {
            // ignored
        }
        // Replace the detector's processor, releasing the previous one
        val detectionProcessor = PickupDetectionProcessor(this)
        barcodeDetector.setProcessor(detectionProcessor)
    }

    fun playScanFeedback() {
        // 1. Play beep
        val toneGen = ToneGenerator(AudioManager.STREAM_ALARM, 100)
        toneGen.startTone(93, 200)  // 200 ms beep
        Handler(Looper.getMainLooper()).postDelayed({ toneGen.release() }, 200)

        // 2. Vibrate
        val vibrator = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // API 26 and above use VibrationEffect; older versions use the plain duration overload.
        // Both vibrate for 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(200)
        }
    }

     fun matchScannedCode(scannedCode: String):String{
        // Stays "IS_NOT_FOUND" when no type "c" job has a ref equal to the code. It also stays so
        // when the matching job's labelRules has 20 or fewer entries; foundJob is still set in
        // that case.
        var result="IS_NOT_FOUND"
        for (job in jobs){
            // Only jobs of type "c" are compared; all others are skipped.
            if (job.type=="c") {
                val referenceNum = job.ref
                if (referenceNum == scannedCode) {
                    foundJob = job
                    val labelRules = job.config.labelRules
                    if (labelRules.size > 20) {
                        // Rule value 0, or any value other than 1, always counts the scan and
                        // returns "IS_FOUND". Value 1 compares the count with the job's labels.
                        when (labelRules[20]) {
                            0 -> {
                                // Allow Duplicate scans
                                job.scannedLabels += 1
                                result="IS_FOUND"
                                // Breaking stops at the first matching job, so later jobs with the
                                // same ref are left uncounted.
                                break
                            }
                            1 -> {
                                val labels = job.labels
                                val scannedLabels = job.scannedLabels
                                // Example with labels = 2: counts 0→1 give "IS_FOUND", 1→2 give
                                // "IS_DUPLICATE", and 2→3 give "IS_OVER_LABEL". The count rises in
                                // every branch, even past the limit.
                                if (scannedLabels < labels) {
                                    if (scannedLabels == 0) {
                                        // First time scan
                                        val newScannedLabels = scannedLabels + 1
                                        job.scannedLabels = newScannedLabels
                                        result="IS_FOUND"
                                        foundJob = job
                                    } else {
                                        // Duplicate scan
                                        val newScannedLabels = scannedLabels + 1
                                        job.scannedLabels = newScannedLabels
                                        result="IS_DUPLICATE"
                                        foundJob = job
                                    }
                                } else {
                                    // Too many scans
                                    val newScannedLabels = scannedLabels + 1
                                    foundJob = job
                                    job.scannedLabels = newScannedLabels
                                    result="IS_OVER_LABEL"
                                }
                                break
                            }
                            else ->  {
                                job.scannedLabels += 1
                                result="IS_FOUND"
                                break
                            }

                        }
                    }

                }
            }

        }
        return result
    }

    fun recordFoundJob(scannedCodeTimeStamp:Long,mode:Int){
        val jobID = foundJob.id
        val namedTimeStamp = NamedTimestamp()
        // Stores the matched job's id with the caller's timestamp; onCreate later counts entries
        // like this after restoring them.
        namedTimeStamp.id= jobID
        namedTimeStamp.timestamp = scannedCodeTimeStamp
        scannedPickups.add(namedTimeStamp)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 1000 is handled; results for other codes are ignored.
            1000 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera permission is checked again before starting. cameraSource must
                    // already have been built by onResume, since it is lateinit.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.holder)
                    }
                }
            }
        }

    }
}
