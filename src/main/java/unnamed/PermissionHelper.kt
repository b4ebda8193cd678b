package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The editor's event helper that HideAnimatorListener reports to: onEvent feeds the events stream
 * (the second-depth panel's hide reports HIDDEN when its animation ends).
 */
object PermissionHelper {
    private val eventSubject = PublishSubject.create<PermissionEvent>()

    val events: Observable<PermissionEvent>
        get() = eventSubject

    @JvmStatic
    fun onEvent(event: PermissionEvent) {
        eventSubject.onNext(event)
    }
}
