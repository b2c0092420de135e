package app.events

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import app.events.TagHolder.TAG
import kotlin.coroutines.Continuation

/**
 * Java's entry point: the block that SollavikTrackService hands to launch. It posts the crash
 * report through submitReview. completion is not used (launch supplies the continuation).
 */
class SubmitReviewCoroutine(
    private val form: GoogleFormSubmissionA14Bug,
    private val formUrl: String,
    private val params: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = form.submitReview(formUrl, params)
}

suspend fun GoogleFormSubmissionA14Bug.submitReview(formUrl: String, params: String) {
    // The blocking HTTP call runs on the IO dispatcher. Only the result logging switches to Main.
    val success = withContext(Dispatchers.IO) {
        submitForm(formUrl, params)
    }
    withContext(Dispatchers.Main) {
        if (success) {
            Log.d(TAG, "submitReview: Successfully submitted review to Google Form")
        } else {
            Log.e(TAG, "submitReview: Error submitting review to Google Form")
        }
    }
}
