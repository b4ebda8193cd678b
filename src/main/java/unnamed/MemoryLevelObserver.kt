package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the registered listeners when MemoryMonitor's memory level changes; each listener gets the new level.
 */
object MemoryLevelObserver {

    private val listeners = CopyOnWriteArrayList<(Int) -> Unit>()

    fun addListener(listener: (Int) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (Int) -> Unit) {
        listeners.remove(listener)
    }

    fun notifyLevelChanged() {
        val level = MemoryMonitor.getLevel()
        listeners.forEach { it(level) }
    }
}
