package unnamed

/**
 * Keeps the time at which a throttled action last ran, per key. The throttle helper waits for the
 * rest of its interval measured from lastTime; a key that never ran answers 0, so no wait.
 */
object VCThrottleHandler {
    private val lastTimes = java.util.concurrent.ConcurrentHashMap<String, Long>()

    private const val DEFAULT_KEY = ""

    @JvmStatic
    fun lastTime(key: String?): Long = lastTimes[key ?: DEFAULT_KEY] ?: 0L

    @JvmStatic
    fun setLastTime(key: String?, time: Long) {
        lastTimes[key ?: DEFAULT_KEY] = time
    }
}
