package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * Whether a super-edit task has a result waiting to be announced; the camera screen shows the
 * task notification on each change. Nothing is waiting at start.
 */
object SuperEditNotifyManager {
    @JvmField
    val subject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
}
