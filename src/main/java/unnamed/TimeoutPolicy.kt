/*
 * Read each time: 4000 ms on the main thread, otherwise Long.MAX_VALUE, which is effectively no
 * timeout.
 */
package unnamed

import java.util.concurrent.TimeUnit

class TimeoutPolicy {
    val timeout: Long
        get() {
            return if (ThreadUtils.isMainThread()) {
                OPERATION_TIMEOUT
            } else Long.MAX_VALUE
        }

    companion object {
        private val OPERATION_TIMEOUT = TimeUnit.SECONDS.toMillis(4)
    }
}
