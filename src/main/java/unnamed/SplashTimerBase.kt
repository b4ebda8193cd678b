package unnamed

import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.toneup.model.SplashConfiguration
import java.util.concurrent.TimeUnit
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

/**
 * Base class for splash timers.
 *
 * Keeps the ready, paused, shown and enabled states as subjects and exposes observables built
 * from them.
 */
abstract class SplashTimerBase {
    private var title: String? = null
    /**
     * Stays Long.MAX_VALUE until a subclass calls setTimeoutOverride.
     */
    private var timeoutOverride: Long = Long.MAX_VALUE
    private val defaultTimeoutMillis = TimeUnit.MINUTES.toMillis(10L)
    private val readySubject = BehaviorSubject.createDefault(false)
    private val pausedSubject = BehaviorSubject.createDefault(false)
    /**
     * Shown starts true, so awaitShown only fires after an explicit change to false.
     */
    private val shownSubject = BehaviorSubject.createDefault(true)
    private val enabledSubject = BehaviorSubject.createDefault(false)
    private var statusText: String = ""

    /**
     * Start hook; does nothing by default.
     */
    open fun onStart() {
    }

    /**
     * Updates the shown state.
     */
    fun setShown(shown: Boolean) {
        // observeShown subscribers get this value even when it is unchanged; only awaitShown
        // filters out repeats.
        shownSubject.onNext(shown)
    }

    /**
     * Sets the ready and paused states back to false.
     */
    open fun reset() {
        // The shown and enabled states are left unchanged.
        readySubject.onNext(false)
        pausedSubject.onNext(false)
    }

    /**
     * Stop hook; does nothing by default.
     */
    open fun onStop() {
    }

    /**
     * Overrides the timeout window currently being waited on.
     */
    protected fun setTimeoutOverride(timeoutMs: Long) {
        timeoutOverride = timeoutMs
    }

    /**
     * Stores an optional title.
     */
    open fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Stores a status string.
     */
    fun setStatusText(text: String) {
        statusText = text
    }

    /**
     * Enables or disables the timer as a whole.
     */
    open fun setEnabled(enabled: Boolean) {
        enabledSubject.onNext(enabled)
    }

    /**
     * Returns the current enabled state.
     */
    fun isEnabled(): Boolean {
        // The subject is seeded with false, so a current value exists from construction.
        return enabledSubject.nnValue
    }

    /**
     * Size change hook; does nothing by default.
     */
    open fun onSizeChanged(width: Int, height: Int) {
    }

    /**
     * Hook called with the activity and layout values; does nothing by default.
     */
    open fun onPrepare(
        activity: FragmentActivity,
        bitmapID: Int,
        backgroundColor: Int,
        leftColor: Int,
        rightColor: Int
    ) {
    }

    protected fun getDefaultTimeoutMillis(): Long = defaultTimeoutMillis

    protected fun getTimeoutOverride(): Long = timeoutOverride

    /**
     * Returns the configured splash waiting time in milliseconds, or 2000 when none is set.
     */
    protected fun getConfiguredTimeout(): Long {
        // Read on each call, so a configuration change applies to the next timeout computed.
        val config: SplashConfiguration = ToneUpConfigManager.configModel.splash

        val timeoutSeconds = if (config.isEmpty || config.waitingTime == null) {
            2f
        } else {
            config.waitingTime!!
        }

        // Seconds to milliseconds: waitingTime 3 gives 3000, and an empty configuration or null
        // waiting time gives 2000.
        return (timeoutSeconds * 1000).toLong()
    }

    protected fun getReadySubject(): BehaviorSubject<Boolean> = readySubject

    protected fun getPausedSubject(): BehaviorSubject<Boolean> = pausedSubject

    protected fun getShownSubject(): BehaviorSubject<Boolean> = shownSubject

    /**
     * Emits whether both the paused and the ready states are true.
     */
    fun combineReady(): Observable<Boolean> {
        // Both inputs are seeded with false, so this emits false on subscribe and true only while
        // paused and ready together.
        return Observable.combineLatest(pausedSubject, readySubject) {
            p1: Boolean, p2: Boolean -> p1 && p2
        }
    }

    /**
     * Observes the shown state.
     */
    fun observeShown(): Observable<Boolean> {
        return shownSubject
    }

    /**
     * Emits once, the first time the shown state changes to false.
     *
     * The shown state starts out true, so that initial value is skipped.
     */
    fun awaitShown(): Observable<Boolean> {
        return shownSubject.distinctUntilChanged()
            .filter { shown -> !shown }
            .take(1L)
    }

    /**
     * Repeated setEnabled calls with the same value are not emitted again to subscribers.
     */
    fun observeEnabled(): Observable<Boolean> = enabledSubject.distinctUntilChanged()

    fun getStatusText(): String = statusText

    companion object {
        @JvmField
        val sharedDefaults: AdManager = AdManager()
    }
}
