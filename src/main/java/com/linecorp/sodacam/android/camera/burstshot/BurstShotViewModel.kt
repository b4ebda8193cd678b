package com.linecorp.sodacam.android.camera.burstshot

import androidx.lifecycle.ViewModel
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.SerialDisposable as gu9
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

class BurstShotViewModel : ViewModel() {

    companion object {
        // Selectable burst counts and the icon shown for each
        private val burstIconPairs = arrayOf(
            0 to R.drawable.take_burst,
            5 to R.drawable.take_burst_5,
            10 to R.drawable.take_burst_10,
        )
    }

    var shotCount = 0
        private set
    var countdown = 3
        private set

    private val triggerSubject = PublishSubject.create<Unit>()
    val triggerObservable: l08<Unit> = triggerSubject

    private val countdownSubject = PublishSubject.create<Unit>()
    val countdownObservable: l08<Unit> = countdownSubject

    private val finishedSubject = PublishSubject.create<Unit>()
    val finishedObservable: l08<Unit> = finishedSubject

    private val burstingSubject = we0.createDefault(false)
    val burstingObservable: l08<Boolean> = burstingSubject

    private val countSubject = we0.createDefault(0)
    val countObservable: l08<Int> = countSubject

    private val disposables = gu9()

    private fun resetCountdown() {
        countdown = 3
        countdownSubject.onNext(Unit)
    }

    fun decrementCountdown() {
        countdown--
    }

    /**
     * Does nothing unless a burst is running. With count 5, shots 1–4 restart the countdown and
     * the fifth ends the burst. stopBurst runs before the finish event, so listeners already see
     * isBursting false and shotCount 0.
     */
    fun advanceBurst() {
        if (!isBursting) return
        shotCount++
        if (shotCount < count) {
            resetCountdown()
        } else {
            stopBurst()
            finishedSubject.onNext(Unit)
        }
    }

    fun resetCount() {
        countSubject.onNext(0)
    }

    fun setCount(cnt: Int) {
        countSubject.onNext(cnt)
    }

    // Moves to the next burst count option, wrapping around at the end
    fun cycleBurstCount() {
        // An unlisted count gives -1, so the next step lands on the first option. From 10: index
        // 2, then (2+1) % 3 = 0, giving 0.
        var idx = burstIconPairs.indexOfFirst { it.first == countSubject.getValue() }
        idx = (idx + 1) % burstIconPairs.size
        countSubject.onNext(burstIconPairs[idx].first)
    }

    fun addDisposable(disposable: ix2) {
        disposables.set(disposable)
    }

    /**
     * Unlike beginBursting, this also puts the countdown back to 3 and emits a countdown event.
     */
    fun startBurst() {
        burstingSubject.onNext(true)
        resetCountdown()
    }

    fun beginBursting() {
        burstingSubject.onNext(true)
    }

    fun emitTrigger() {
        triggerSubject.onNext(Unit)
    }

    fun stopBurst() {
        disposables.set(null)
        burstingSubject.onNext(false)
        // Cleared so the next burst counts shots from zero.
        shotCount = 0
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    val isCounting: Boolean get() = countSubject.getValue() != 0

    val count: Int get() = countSubject.getValue() ?: 0

    /**
     * Counts missing from the table fall back to the default icon.
     */
    val burstIconRes: Int
        get() = burstIconPairs.find { it.first == countSubject.getValue() }?.second
            ?: R.drawable.take_burst

    val isBursting: Boolean get() = burstingSubject.getValue() ?: false

    /**
     * Burst shot is available until CameraTakeFragment turns it off for locked or missing unlock
     * content.
     */
    private var burstShotEnabled = true

    fun enableBurstShot() {
        burstShotEnabled = true
    }

    fun disableBurstShot() {
        burstShotEnabled = false
    }

    fun isSupported(): Boolean = burstShotEnabled

    /**
     * Turns burst on with the first burst count when it is off; a running count is kept.
     */
    fun enable() {
        if (!isCounting) cycleBurstCount()
    }

    /**
     * The countdown before a shot has reached zero: the shot is triggered (the take controller
     * takes it).
     */
    fun finish() {
        emitTrigger()
    }

    private val guideSubject = PublishSubject.create<Unit>()
    val guideObservable: l08<Unit> = guideSubject

    fun showGuide() {
        guideSubject.onNext(Unit)
    }

    /** The chosen burst count (0 when off), the same stream as countObservable. */
    fun getBurstCount(): l08<Int> = countObservable

    /** Whether a burst shot is being taken, now and on each change (burstingObservable). */
    fun burstShotRunning(): l08<Boolean> = burstingObservable
}
