/*
 * Keeps one ThrottledDispatcher per interval in milliseconds. forInterval creates a dispatcher on
 * first request and reuses it afterwards, and a 400 ms default dispatcher is fed by submit. Each
 * dispatcher pushes runnables through a throttleFirst subject, so only the first runnable in each
 * window runs and later ones are discarded, not deferred.
 */
package unnamed

import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable as DisposableBag

/**
 * Shared throttlers, one per interval in milliseconds.
 */
object ThrottleRegistry {
    private val throttlers = HashMap<Long, ThrottledDispatcher>()
    /**
     * This property must stay below throttlers: initializers run in declaration order, and
     * forInterval writes into throttlers, which would still be unset if it were declared later.
     */
    val defaultThrottler  = forInterval(400)

    fun submit(r: Runnable) {
        defaultThrottler.enqueue(r)
    }

    /**
     * Runs the first action submitted in each interval and drops the others.
     */
    class ThrottledDispatcher (interval: Long) {
        private val subject: PublishSubject<Runnable> = PublishSubject.create()
        private val disposables = DisposableBag()

        init {
            // Subscribes once when the dispatcher is constructed and times the windows on
            // SchedulerProvider.scheduler(). For example, with 400 ms and submissions at 0, 100
            // and 450 ms, the ones at 0 and 450 run and the one at 100 is dropped.
            subject.throttleFirst(interval, TimeUnit.MILLISECONDS, SchedulerProvider.scheduler())
                    .subscribe(Runnable::run)
        }

        fun enqueue(r: Runnable) {
            subject.onNext(r)
        }
    }

    @JvmStatic
    fun forInterval(interval: Long) : ThrottledDispatcher {
        // Asking twice for the same interval returns the same instance, so all those callers share
        // one throttle window.
        if(!throttlers.containsKey(interval))
            throttlers[interval] = ThrottledDispatcher(interval)
        return throttlers[interval]!!
    }
}
