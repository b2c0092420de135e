package app.coroutine

import continuation.BlockContinuation
import results.throwOnFailure
import kotlin.coroutines.Continuation

// Continuation that, on its first resume, calls the block with the receiver and itself; the next resume returns the result.

class SuspendBlockCompletion(completion: Continuation<Any?>, val block: (Any?, Continuation<Any?>) -> Any?, val receiver: Any?)
    : BlockContinuation(completion) {
    /**
     * 0 runs the block on the next resume, 1 returns the result on the one after, and 2 means
     * done, so any further resume throws.
     */
    var state = 0

    override fun invokeSuspend(result: Any?): Any? {
        when (state) {
            0 -> {
                // The state advances before anything can throw, so the block is never run twice.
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
