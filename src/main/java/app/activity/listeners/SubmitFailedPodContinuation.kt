/*
 * Marks every selected order of a mass delivery with one status and reason. On a background
 * dispatcher it reads the previous position from the session, rearranges each order's photo files
 * so the shared proof photos come first, then updates or creates the order's stop record and saves
 * it. SubmitFailedPodContinuation wraps this for Java callers. An error is logged and ends the
 * loop early, but activity.submitWithCoroutine() is called afterwards in either case.
 */
package app.activity.listeners

import android.util.Log
import com.sollavik.app.activity.MassPodActivity
import api.DeliveryStop
import app.events.SollavikUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import org.json.JSONObject

/**
 * Java's entry point: the block that MassPodDialogListener2 (Not Delivered) and
 * MassPodActivity.submitMassPod (Delivered) hand to launch. completion is not used.
 */
class SubmitFailedPodContinuation(
    private val activity: MassPodActivity,
    private val statusParam: String,
    private val reason: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * scope is unused; the suspend function runs in the launching coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = submitFailedPod(activity, statusParam, reason)
}

suspend fun submitFailedPod(
    activity: MassPodActivity,
    statusParam: String,
    reason: String
) {
    withContext(Dispatchers.Default) {
        try {
            var reasonTime = System.currentTimeMillis()
            val previousLocation: String = activity.session.previousLocation

            var prev_lat: Double? = null
            var prev_lng: Double?  = null
            var prev_time: Long  = (0).toLong()
            try {
                val jsonObject = JSONObject(previousLocation)
                // lat, lng and time are read only if all three are present. If lng or time then
                // fails to parse, prev_lat is kept while prev_lng stays null and prev_time stays
                // 0.
                if (!jsonObject.isNull("lat") && !jsonObject.isNull("lng") && !jsonObject.isNull("time")) {
                    prev_lat = jsonObject.getDouble("lat")
                    try {
                        prev_lng = jsonObject.getDouble("lng")
                        prev_time = jsonObject.getLong("time")
                    } catch (e: Exception) {
                        Log.v("", e.message, e.cause)
                    }
                }
            } catch (e: Exception) {
                Log.v("", e.message, e.cause)
            }

            // Demo mode stores a zero reason time and, below, an "In Progress" status instead of
            // statusParam.
            if (activity.demo) reasonTime = 0


            for (i in 0 until activity.selectedJobs.size) {
                val order = activity.selectedJobs[i]
                // copy photos to new file
                var cnt = 1
                // Moves the order's existing photos aside, walking from the highest slot down, so
                // their numbering is reversed. For example, with photoCount 3 and photos 1 and 3
                // present, photo 3 becomes copy 1 and photo 1 becomes copy 2. cnt ends at 3, one
                // past the number of copies made.
                for (x in activity.photoCount downTo 1) {
                    //copy to folder
                    val fromFile = SollavikUtil.getSollavikDir(activity.applicationContext).absolutePath + "/" +
                            "photo_" + activity.filePrefix + x + "_" + order.id + ".jpg"
                    if (File(fromFile).exists()) {
                        val toFile = SollavikUtil.getSollavikDir(activity.applicationContext).absolutePath + "" + activity.copyPhotoPrefix + cnt + "_" + order.id + ".jpg"
                        SollavikUtil.copyFile(File(fromFile), File(toFile))
                        cnt++
                    }

                }
                var photoIndex = 1
                // The proof photos are always read under the first selected job's id, so every
                // order receives the same ones, filling slots from 1 upward.
                for (x in 1..activity.photoCount) {
                    //copy to folder
                    val fromFile = SollavikUtil.getSollavikDir(activity.applicationContext).absolutePath + activity.podPrefix +
                            x + "_" + activity.selectedJobs[0].id + ".jpg"
                    if (File(fromFile).exists()) {
                        val toFile = SollavikUtil.getSollavikDir(activity.applicationContext).absolutePath + "/" +
                                "photo_" + activity.filePrefix + photoIndex + "_" + order.id + ".jpg"
                        SollavikUtil.copyFile(File(fromFile), File(toFile))
                        photoIndex++
                    }
                }
                //Transfer back to main folder
                for (x in 1..(cnt)) {
                    // only fill the remaining photo slots
                    if (photoIndex <= activity.photoCount) {
                        //copy to folder
                        val toFile = SollavikUtil.getSollavikDir(activity.applicationContext).absolutePath + "/" +
                                "photo_" + activity.filePrefix + "" + photoIndex + "_" + order.id  + ".jpg"
                        // Copies are moved back after the proof photos, in copy order. Continuing
                        // the example with one proof photo: copy 1 goes to slot 2 and copy 2 to
                        // slot 3, while x = cnt finds no file and is skipped.
                        val fromFile = SollavikUtil.getSollavikDir(activity.applicationContext).absolutePath + "" +
                                activity.copyPhotoPrefix + (x) + "_" + order.id + ".jpg"
                        if (File(fromFile).exists()) {
                            SollavikUtil.copyFile(File(fromFile), File(toFile))
                            try {
                                // The temporary copy is removed only after it has been copied
                                // back; a failed delete is ignored.
                                File(fromFile).delete()
                            } catch (ignored: Exception) {

                            }
                            photoIndex++
                        }
                    }
                }


                var pod: DeliveryStop? = SollavikUtil.getPodById(activity.applicationContext, order.id)

                // An existing record is reused with its geofence values cleared and is flagged as
                // a mass delivery without GPS. Otherwise a new record is built from the previous
                // position, with a photo-time array sized by the first photoSlots entry.
                if (pod != null) {
                    pod.gfLat = (0).toDouble()
                    pod.gfLng = (0).toDouble()
                    pod.gfTime = null
                    pod.massPod = true
                    pod.gpsStatus = false
                    pod.gpsPm = false
                } else {
                    pod = DeliveryStop(
                        "",
                        prev_lat,
                        prev_lng,
                        prev_time,
                        (0).toLong(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        order.config.photoSlots[0], (0).toLong(),
                        activity.signedTime, (0).toLong(),
                        (0).toLong(),
                        (0).toLong(), LongArray(order.config.photoSlots[0]), order.id,
                        order.stat,
                        activity.receiverName,
                        "",
                        "",
                        "",
                        order.items, (0).toLong(), (0).toLong(),  System.currentTimeMillis(),
                        0, (0).toLong(), order.type,
                        null,
                        null,
                        null, false, false, true, (0).toLong(), (0).toDouble(), (0).toDouble()
                    )
                }

                if (!activity.demo) {
                    pod.status = statusParam
                } else {
                    pod.status = "In Progress"
                }


                // These apply to both reused and new records, so the previous position and
                // receiver replace any stored values and submitTime is reset to 0.
                pod.address = ""
                pod.lat = prev_lat
                pod.lng = prev_lng
                pod.tracked = prev_time
                pod.name = activity.receiverName
                pod.reason = reason

                pod.signed = activity.signedTime
                pod.time = reasonTime
                pod.submitTime = 0
                pod.type = order.type

                //Add note
                if (!activity.note.isBlank()) {
                    var newNote = ""
                    // An existing note is kept and the new one is appended after a blank line; a
                    // blank activity note leaves it unchanged.
                    if (pod.note.length > 0) newNote = pod.note + "\n\n" + activity.note else newNote = activity.note
                    pod.note = newNote
                }

                SollavikUtil.savePodRecord(activity.applicationContext, pod)
            }
        } catch (e: Exception) {
            Log.v("", e.message, e.cause)
        }
        // This is outside the try, so it runs even after a failure partway through the orders.
        activity.submitWithCoroutine()
    }
}
