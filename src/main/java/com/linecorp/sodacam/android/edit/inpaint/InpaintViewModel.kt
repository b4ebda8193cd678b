/*
 * Holds state for the inpaint (remove) screen in RxJava behavior subjects: whether smart AI mode
 * is chosen and the current edit step. Values go in through the update methods and come out
 * through the observe methods. Each new subscriber first receives the latest value. Whether AI
 * remove is offered comes from the tone-up config.
 */
package com.linecorp.sodacam.android.edit.inpaint

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.toneup.model.OnOff
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.InpaintState
import io.reactivex.disposables.CompositeDisposable as CompositeDisposable2
import unnamed.ToneUpConfigManager
import io.reactivex.subjects.BehaviorSubject as we0

class InpaintViewModel : ViewModel() {

    private val firstSubject = PublishSubject.create<Any>()
    private val secondSubject = PublishSubject.create<Any>()
    private val thirdSubject = PublishSubject.create<Any>()


    private var selectedIndex = -1
    private val disposables = CompositeDisposable2()

    private val enabledSubject = we0.createDefault(false)

    /**
     * The config is read once, on first access, so later config changes do not reach this view
     * model.
     */
    private val isToneUpOn by lazy {
        ToneUpConfigManager.configModel.keyValueOrDefault.aiRemove == OnOff.ON
    }

    /** AI remove is offered when the tone-up config switches it on. */
    fun isAiRemoveAvailable(): Boolean = isToneUpOn

    private val smartAiModeSubject = we0.createDefault(false)

    /** AI (smart) remove or the standard remove. */
    fun updateSmartAiMode(isSmartAi: Boolean) {
        smartAiModeSubject.onNext(isSmartAi)
    }

    fun observeSmartAiMode(): Observable<Boolean> = smartAiModeSubject

    /**
     * Falls back to false if the subject holds no value; it starts at false.
     */
    fun isSmartAiMode(): Boolean = smartAiModeSubject.value ?: false

    /**
     * Starts at IDLE, so an observer that subscribes before any update still gets a state at once.
     */
    private val stateSubject = we0.createDefault(InpaintState.IDLE)

    /** The remove controller reports each step of the edit here. */
    fun updateState(state: InpaintState) {
        stateSubject.onNext(state)
    }

    fun observeState(): Observable<InpaintState> = stateSubject
}
