package app.events

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
