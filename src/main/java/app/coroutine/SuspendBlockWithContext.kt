/*
 * Runs a suspend block as a small state machine under an explicit coroutine context. The first
 * resume rethrows a failed result, then calls the block with the receiver and this continuation.
 * The second resume rethrows a failure or returns the result. Any later resume throws.
 */
package app.coroutine

import continuation.BlockContinuationWithContext
import results.throwOnFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// Same as SuspendBlockCompletion, but with an explicit coroutine context.

class SuspendBlockWithContext(
    completion: Continuation<Any?>, context: CoroutineContext,
    val block: (Any?, Continuation<Any?>) -> Any?, val receiver: Any?,
) : BlockContinuationWithContext(completion, context) {
    var state = 0

    override fun invokeSuspend(result: Any?): Any? {
        when (state) {
            0 -> {
                state = 1
                result.throwOnFailure()
                return block(receiver, this)
            }
            1 -> {
                state = 2
                result.throwOnFailure()
                return result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
