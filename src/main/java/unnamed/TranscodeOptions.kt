package unnamed

import io.reactivex.Single

/**
 * How an edited video's transcoders are run for a save.
 */
object TranscodeOptions {
    /**
     * Each save gets its own worker scheduler, shut down once every transcoder has released it.
     */
    fun provider(): SchedulerProvider = ReferenceCountedScheduler()

    /**
     * The transcoders do their work in drain(), which only the combined drain progress subscribes,
     * so progress is not polled from the side.
     */
    fun useParallelProgress(): Boolean = false
}

/** A failed release counts as false; what follows checks the result by itself. */
fun Single<Boolean>.ignoreErrors(): Single<Boolean> = onErrorReturnItem(false)
