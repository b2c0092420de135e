package app.events

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import app.events.TagHolder.TAG

/**
 * The service's crash-report form sender (EP-29); TagHolder is the class that holds its log tag.
 */
typealias GoogleFormSubmissionA14Bug = TagHolder

// Submit form coroutine
suspend fun GoogleFormSubmissionA14Bug.submitForm(url: String, params: String): Boolean {
    return try {
        val obURL = URL(url)
        val con = obURL.openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true

        // Set headers
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")

        // Write POST data
        val os = con.outputStream
        // params must already be form-URL-encoded. Kotlin's toByteArray() encodes it as UTF-8.
        os.write(params.toByteArray())
        os.flush()
        os.close()

        // Get the response code
        val responseCode = con.responseCode
        Log.d(TAG, "Response Code: $responseCode")

        // Clean up
        con.disconnect()

        // Success if the response code is 200 or 204
        responseCode == 200 || responseCode == 204
    } catch (e: Exception) {
        Log.e(TAG, "submitForm: Exception occurred", e)
        false
    }
}
