/*
 * Base for step-by-step coroutine bodies: subclasses put their steps in invokeSuspend, and
 * resumeWith drives them and forwards the outcome.
 */
package continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Continuation that runs its steps through invokeSuspend and hands the outcome to completion,
 * unless a step suspends. invokeSuspend gets the resumed value, or the failed Result itself, which
 * results.throwOnFailure throws from.
 */
abstract class BlockContinuation(val completion: Continuation<Any?>) : Continuation<Any?> {

    override val context: CoroutineContext
        get() = completion.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        // runCatching catches any exception from a step, which then reaches completion as a
        // failure.
        val outcome = runCatching { invokeSuspend(if (result.isSuccess) result.getOrNull() else result) }
        // A suspended step resumes later through resumeWith, so completion must not be resumed
        // now.
        if (outcome.getOrNull() === COROUTINE_SUSPENDED) return
        completion.resumeWith(outcome)
    }
}
