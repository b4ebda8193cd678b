package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The loading popup of the AI edits. */
object LoadingPopup {

    enum class State { IDLE, RUNNING, FINISHED, STOPPED }

    /**
     * The progress that the popup shows, in percent, with the text for it; finish ends it at 100,
     * stop ends it where it is, clear sets it back to 0.
     */
    abstract class ProgressTracker {
        private val progressSubject = BehaviorSubject.createDefault(0L)
        private val stateSubject = BehaviorSubject.createDefault(State.IDLE)

        val progress: Observable<Long> = progressSubject
        val state: Observable<State> = stateSubject

        abstract fun getMessage(progress: Long): String

        fun getMessage(): String = getMessage(progressSubject.value ?: 0L)

        fun setProgress(current: Long, total: Long) {
            val percent = if (total <= 0) 0L else (current * 100 / total).coerceIn(0L, 100L)
            progressSubject.onNext(percent)
            stateSubject.onNext(if (percent >= 100) State.FINISHED else State.RUNNING)
        }

        fun finish() {
            progressSubject.onNext(100L)
            stateSubject.onNext(State.FINISHED)
        }

        fun stop() {
            stateSubject.onNext(State.STOPPED)
        }

        fun clear() {
            progressSubject.onNext(0L)
            stateSubject.onNext(State.IDLE)
        }
    }
}
