package unnamed

/**
 * Posts work to the main looper (through HandlerUtils), so it runs after the current message
 * rather than inside the caller.
 */
object MainThreadRunner {

    @JvmStatic
    fun post(action: Runnable) = HandlerUtils.post(action)

    @JvmStatic
    fun execute(action: Runnable) = HandlerUtils.post(action)

    @JvmStatic
    fun submit(action: Runnable) = HandlerUtils.post(action)

    /**
     * A runner whose execute posts the action delayMillis later.
     */
    @JvmStatic
    fun withDelay(delayMillis: Long) = Delayed(delayMillis)

    @JvmStatic
    fun delay(delayMillis: Long) = Delayed(delayMillis)

    class Delayed(private val delayMillis: Long) {
        fun execute(action: Runnable) = HandlerUtils.postDelayed(action, delayMillis)
    }

    @JvmStatic
    fun run(action: Runnable) = HandlerUtils.post(action)
}
