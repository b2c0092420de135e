package nb

import pb.ArrayQueue

abstract class d0_2 : p_2() {
    private var o = 0L 
    private var p = false 
    private var q: ArrayQueue<z_2<*>>? = null 
 
    /**
     * An unconfined use adds 2^32 and a confined use adds 1, so the two counts share one Long
     * without mixing.
     */
    private fun I(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L 
 
    /**
     * True while at least one unconfined use is counted.
     */
    protected fun L(): Boolean = o >= I(true)

    fun J(task: z_2<*>) {
        val queue = q ?: ArrayQueue<z_2<*>>().also { q = it }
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

    /**
     * Shutdown runs only once the count drops to zero, and only if a confined use was ever
     * counted.
     */
    final fun G(unconfined: Boolean) {
        o -= I(unconfined)
        if (o > 0) return
        if (p) shutdown()
    }

    open fun shutdown() {}

}
