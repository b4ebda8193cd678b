package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * Requests to check whether an unlock guide should be shown.
 */
object UnlockEvents {
    private val checkRequests = PublishSubject.create<Unit>()

    @JvmStatic
    fun getCheckRequests(): PublishSubject<Unit> = checkRequests
}
