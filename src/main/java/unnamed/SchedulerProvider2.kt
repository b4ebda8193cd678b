package unnamed

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The Rx schedulers the list loaders run on.
 */
object SchedulerProvider2 {
    /** Background work (network, disk): Rx's io scheduler. */
    @JvmStatic
    fun background(): Scheduler = Schedulers.io()
}
