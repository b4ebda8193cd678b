package unnamed

/**
 * Runs work on the main thread through HandlerUtils: inline when already there, posted otherwise;
 * or posted later.
 */
object RunnableHelper {

    @JvmStatic
    fun runOnMainThread(action: Runnable) = HandlerUtils.runOnMainThread(action)

    @JvmStatic
    fun runOnUiThread(action: Runnable) = HandlerUtils.runOnMainThread(action)

    @JvmStatic
    fun runOnMain(action: Runnable) = HandlerUtils.runOnMainThread(action)

    @JvmStatic
    fun run(action: Runnable) = HandlerUtils.runOnMainThread(action)

    @JvmStatic
    fun schedule(action: Runnable) = HandlerUtils.post(action)

    @JvmStatic
    fun postDelayed(action: Runnable, delayMillis: Long) = HandlerUtils.postDelayed(action, delayMillis)

    @JvmStatic
    fun remove(action: Runnable?) = HandlerUtils.removeCallbacks(action)

    @JvmStatic
    fun cancel(action: Runnable?) = HandlerUtils.removeCallbacks(action)
}
