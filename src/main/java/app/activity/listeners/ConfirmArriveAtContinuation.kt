/*
 * Records arrival at a stop for one order. On a background dispatcher it reads the last known
 * position from the session and loads the order's saved stop record, or builds a new one. It then
 * overwrites the arrival fields with the activity's current location and times and saves the
 * record. ConfirmArriveAtContinuation lets Java code start this as a coroutine block. Any
 * exception is logged and swallowed, so callers get no failure signal.
 */
package app.activity.listeners

import android.util.Log
import com.sollavik.app.activity.MassPodActivity
import api.DeliveryStop
import api.Order
import app.events.SollavikUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import org.json.JSONObject

/**
 * Java's entry point: the block that ArrivedClickListener hands to launch for one job. completion
 * is not used (launch supplies the continuation).
 */
class ConfirmArriveAtContinuation(
    private val activity: MassPodActivity,
    private val job: Order,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; the work runs in whatever coroutine launch creates.
     */
    override suspend fun invoke(scope: CoroutineScope) = confirmArriveAt(activity, job)
}

suspend fun confirmArriveAt(activity: MassPodActivity, job: Order) {
    // The Default dispatcher keeps JSON parsing and the stop-record read and write off the
    // caller's thread.
    withContext(Dispatchers.Default) {
        try {

            val current_time = System.currentTimeMillis()
            val previousLocation: String = activity.session.previousLocation
            var prev_lat: Double? = null
            var prev_lng: Double? = null
            var prev_time: Long

            try {
                val jsonObject: JSONObject = JSONObject(previousLocation)
                // The three values are taken only when lat, lng and time are all present and
                // non-null. For example, {"lat":1.5,"lng":2.0} with no time gives null, null and
                // 0. A parse failure also leaves time at 0.
                prev_lat =
                    if (!jsonObject.isNull("lat") && !jsonObject.isNull("lng") && !jsonObject.isNull("time")) jsonObject.getDouble(
                        "lat"
                    ) else null
                prev_lng =
                    if (!jsonObject.isNull("lat") && !jsonObject.isNull("lng") && !jsonObject.isNull("time")) jsonObject.getDouble(
                        "lng"
                    ) else null
                prev_time =
                    if (!jsonObject.isNull("lat") && !jsonObject.isNull("lng") && !jsonObject.isNull("time")) jsonObject.getLong(
                        "time"
                    ) else 0
            } catch (e: Exception) {
                Log.v("", e.message, e.cause)
                prev_time = 0
            }


            val locked = activity.demo

            // A zero-filled array of activity.photoCount entries, used only when a new record is
            // built.
            val photo_tracked: LongArray = LongArray(activity.photoCount)
            for (w in 0..<activity.photoCount) {
                photo_tracked[w] = ((0).toLong())
            }


            // An existing record keeps all its fields except the four arrival values set below;
            // the previous location is used only for a new record.
            var pod: DeliveryStop? = SollavikUtil.getPodById(activity.applicationContext, job.id)

            if (pod == null) {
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
                    job.config.photoSlots[0], (0).toLong(),
                    activity.signedTime, (0).toLong(),
                    (0).toLong(),
                    (0).toLong(), photo_tracked, job.id,
                    job.stat,
                    activity.receiverName,
                    "",
                    "",
                    "",
                    job.items, (0).toLong(), (0).toLong(),
                    System.currentTimeMillis(), 0, (0).toLong(),
                    job.type, null, null,
                    null, false, false, true, (0).toLong(), (0).toDouble(), (0).toDouble()
                )
            }


// use activity location for arrived values
            pod.arrLat = activity.lastLatitude
            pod.arrLng = activity.lastLongitude
            pod.arrTracked = activity.lastUpdated
            // Arrival time comes from firstPodTime, not from current_time.
            pod.arrTime = activity.firstPodTime

            SollavikUtil.savePodRecord(activity.applicationContext, pod)
        } catch (e: Exception) {
            Log.e("MassPODActivity", "Confirm arrived at failed: ", e)
        }
    }
}
