package unnamed

/**
 * Camera usage events that are held until the capture view goes away; flush hands the pending
 * ones to Firebase Analytics (through AnalyticsLogger) and forgets them.
 */
object CameraUsageLogger {
    private val pending = ArrayList<Array<String>>()

    @JvmStatic
    @Synchronized
    fun flush() {
        val events = ArrayList(pending)
        pending.clear()
        for (event in events) {
            AnalyticsLogger.log(event[0], event[1], event[2], event[3])
        }
    }
}
