package unnamed

/**
 * Posts runnables to the main looper (through HandlerUtils), at once or after a delay, and takes
 * back ones still pending.
 */
object DelayedRunner {

    @JvmStatic
    fun post(action: Runnable?) = HandlerUtils.post(action)

    @JvmStatic
    fun run(action: Runnable) = HandlerUtils.post(action)

    @JvmStatic
    fun run(action: Runnable, delayMillis: Long) = HandlerUtils.postDelayed(action, delayMillis)

    @JvmStatic
    fun postDelayed(action: Runnable?, delayMillis: Long) = HandlerUtils.postDelayed(action, delayMillis)

    @JvmStatic
    fun runDelayed(action: Runnable, delayMillis: Long) = HandlerUtils.postDelayed(action, delayMillis)

    @JvmStatic
    fun schedule(action: Runnable?) = HandlerUtils.post(action)

    @JvmStatic
    fun cancel(action: Runnable?) = HandlerUtils.removeCallbacks(action)

    @JvmStatic
    fun remove(action: Runnable?) = HandlerUtils.removeCallbacks(action)

    @JvmStatic
    fun removeCallbacks(action: Runnable?) = HandlerUtils.removeCallbacks(action)
}
