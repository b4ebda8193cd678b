package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the image-editing sessions the process has opened; ImageEditor's companion holds the one
 * tracker.
 */
class EditorSessionTracker {
    private val sessions = AtomicInteger()

    fun onSessionStarted(): Int = sessions.incrementAndGet()

    fun sessionCount(): Int = sessions.get()
}
