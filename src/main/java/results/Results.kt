/*
 * Lets continuation steps rethrow a failure that was passed in as a value.
 */
package results

/**
 * Throws the exception of a failed Result; any other value passes.
 */
fun Any?.throwOnFailure() {
    if (this is Result<*>) getOrThrow()
}
