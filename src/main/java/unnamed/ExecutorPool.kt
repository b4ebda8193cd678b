package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's named thread pools. */
object ExecutorPool {
    /** Content (SCP) downloads, a few at a time. */
    @JvmField
    val CONTENT_MANUAL_DOWNLOAD: Executor = Executors.newFixedThreadPool(3, NamedThreadFactory("content-download"))
}
