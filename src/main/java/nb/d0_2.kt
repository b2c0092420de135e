/*
 * Packs a use count into o: each unconfined use adds 1 shl 32, and each other use adds 1. G
 * releases a use and calls shutdown once o drops to zero, but only if a confined use was ever
 * recorded. J and N keep a FIFO queue that is drained one task per N call.
 */
package nb

import kotlinx.coroutines.CoroutineDispatcher

abstract class d0_2 : CoroutineDispatcher() {
    private var o = 0L 
    private var p = false 
    private var q: ArrayDeque<Runnable>? = null 
 
    private fun I(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L 
 
    /**
     * True when o is at least 1 shl 32, for example after one unconfined K.
     */
    protected fun L(): Boolean = o >= I(true)

    fun J(task: Runnable) {
        val queue = q ?: ArrayDeque<Runnable>().also { q = it }
        queue.addLast(task)
    }

    fun N(): Boolean {
        val queue = q ?: return false
        val task = queue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    final fun K(unconfined: Boolean) {
        o += I(unconfined)
        if (!unconfined) p = true
    }

    final fun G(unconfined: Boolean) {
        o -= I(unconfined)
        if (o > 0) return
        if (p) shutdown()
    }

    open fun shutdown() {}

}
