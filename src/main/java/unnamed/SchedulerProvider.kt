package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * Hands a worker scheduler to a codec for its lifetime (acquire/release, or the create/release
 * names the transcoders call). The companion gives the app's shared RxJava schedulers.
 */
interface SchedulerProvider {

    fun acquire(className: String): Scheduler

    fun release(scheduler: Scheduler)

    fun createScheduler(className: String): Scheduler = acquire(className)

    fun releaseScheduler(scheduler: Scheduler) = release(scheduler)

    fun dispose(scheduler: Scheduler) = release(scheduler)

    companion object {
        @JvmStatic
        fun io(): Scheduler = Schedulers.io()

        @JvmStatic
        fun computation(): Scheduler = Schedulers.computation()

        /**
         * The scheduler for timed operators (throttle, delay), the computation one as RxJava's
         * own default for them.
         */
        @JvmStatic
        fun scheduler(): Scheduler = computation()

        @JvmStatic
        fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

        @JvmStatic
        fun ui(): Scheduler = mainThread()

        @JvmStatic
        fun from(executor: Executor): Scheduler = Schedulers.from(executor)
    }
}
