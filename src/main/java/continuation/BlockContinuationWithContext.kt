package continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * BlockContinuation that runs in the coroutine context given instead of its completion's.
 */
abstract class BlockContinuationWithContext(completion: Continuation<Any?>, override val context: CoroutineContext) :
    BlockContinuation(completion)
