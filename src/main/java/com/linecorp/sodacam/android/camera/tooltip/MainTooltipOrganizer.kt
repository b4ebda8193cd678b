/*
 * Picks at most one tooltip to show on the main camera screen from boolean trigger streams, each
 * paired with an availability check. The bind methods forward outside trigger streams into
 * per-tooltip BehaviorSubjects. The init block combines those subjects, a hide flag and a
 * throttled click type into a TooltipCondition on the computation scheduler, then walks a fixed
 * priority list to choose one TooltipType. The choice goes into resultSubject and reaches callers
 * through getTooltipResult without consecutive repeats. The main pipeline and every trigger
 * subscription share one CompositeDisposable, so clearDisposables stops all output.
 */
package com.linecorp.sodacam.android.camera.tooltip

import java.util.concurrent.TimeUnit
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.addToDisposables

/**
 * TooltipOrganizer
 *
 * 툴팁 표시 순서 및 조건 관리
 */
class MainTooltipOrganizer {

    /**
     * Each trigger disposable holds the current forwarding subscription for one tooltip, so a
     * later bind or clear cancels only that tooltip's source; the same subscription is also held
     * in disposables.
     */
    private var cameraTriggerDisposable: Disposable? = null
    private var qualityTriggerDisposable: Disposable? = null
    private var hdSkinTriggerDisposable: Disposable? = null
    private var colorLightTriggerDisposable: Disposable? = null
    private var gnbTriggerDisposable: Disposable? = null
    private var iphoneTriggerDisposable: Disposable? = null
    /**
     * Availability checks are consulted on every evaluation, not once at bind time; while a check
     * is null, that tooltip cannot be chosen whatever its trigger subject holds.
     */
    private var cameraTooltipAvailability: TooltipAvailability? = null
    private var qualityTooltipAvailability: TooltipAvailability? = null
    private var hdSkinTooltipAvailability: TooltipAvailability? = null
    private var colorLightTooltipAvailability: TooltipAvailability? = null
    private var zoomTooltipAvailability: TooltipAvailability? = null
    private var gnbTooltipAvailability: TooltipAvailability? = null
    private var iphoneTooltipAvailability: TooltipAvailability? = null
    /**
     * Once showHdSkinTooltip sets this, ColorLight and CameraTooltip are skipped on every later
     * evaluation, because nothing in this class sets it back to false.
     */
    private var hdSkinActive = false
    /**
     * Window for throttleLast on the click stream: within each 50 ms window only the last click
     * type is passed on, and it arrives at the end of the window.
     */
    private val throttleIntervalMs = 50L
    private val disposables = CompositeDisposable()
    private val resultSubject = BehaviorSubject.create<TooltipType>()
    /**
     * Subscribers see a value only when the chosen type changes, e.g. None, None, Quality reaches
     * them as None, Quality; as a BehaviorSubject, a new subscriber first gets the latest choice.
     */
    private val resultStream: Observable<TooltipType> = resultSubject.distinctUntilChanged()
    /**
     * Every trigger subject starts at false, so combineLatest has a value from each source and can
     * emit its first condition without waiting for any bind call.
     */
    private val qualityTriggerSubject = BehaviorSubject.createDefault(false)
    private val hdSkinTriggerSubject = BehaviorSubject.createDefault(false)
    private val colorLightTriggerSubject = BehaviorSubject.createDefault(false)
    private val cameraTriggerSubject = BehaviorSubject.createDefault(false)
    private val zoomTriggerSubject = BehaviorSubject.createDefault(false)
    private val gnbTriggerSubject = BehaviorSubject.createDefault(false)
    private val iphoneTriggerSubject = BehaviorSubject.createDefault(false)
    private val tooltipInvalidSubject = BehaviorSubject.createDefault(false)
    private val spareTriggerSubject = BehaviorSubject.createDefault(false)
    private val clickTypeSubject = BehaviorSubject.createDefault(TooltipType.None)
    /**
     * Click types are pushed both by the show methods on the caller's thread and from inside the
     * pipeline on the computation thread, so writes go through this serialized wrapper to keep
     * onNext calls from overlapping.
     */
    private val clickTypeSink = clickTypeSubject.toSerialized()

    /**
     * Snapshot of the latest value from each combined stream; the all-default instance is what the
     * error fallback evaluates, and it yields None.
     */
    private data class TooltipCondition(val tooltipInvalidTrigger: Boolean = false,
                              val qualityTooltipTrigger: Boolean = false,
                              val hdSkinTooltipTrigger: Boolean = false,
                              val colorLightTooltipTrigger: Boolean = false,
                              val cameraTooltipTrigger: Boolean = false,
                              val zoomTooltipTrigger: Boolean = false,
                              val gnbTooltipTrigger: Boolean = false,
                              val iphoneTooltipTrigger: Boolean = false,
                              val onClickType: TooltipType = TooltipType.None)

    interface TooltipAvailability {
        fun isAvailable(): Boolean
    }

    /**
     * Declaration order is not the display priority; the priority is fixed by the order of checks
     * in the init block's flatMap.
     */
    enum class TooltipType() {
        None,
        CameraTooltip,
        Quality,
        Zoom,
        GNBTooltip,
        IPhoneMode,
        HDSkin,
        ColorLight,
    }

    init {
        val computation = Schedulers.computation()
        // Because the click subject starts at None and passes through throttleLast, the first
        // combined condition only appears after the first 50 ms window.
        val clickTypeStream = clickTypeSubject
            .throttleLast(throttleIntervalMs, TimeUnit.MILLISECONDS)
        // distinctUntilChanged here means calling hideTooltip twice, or restoreTooltips while
        // already restored, triggers no extra evaluation.
        val tooltipInvalidStream = tooltipInvalidSubject
            .subscribeOn(computation)
            .distinctUntilChanged()
        val qualityTriggerStream = qualityTriggerSubject.subscribeOn(computation)
        val hdSkinTriggerStream = hdSkinTriggerSubject.subscribeOn(computation)
        val colorLightTriggerStream = colorLightTriggerSubject.subscribeOn(computation)
        val cameraTriggerStream = cameraTriggerSubject.subscribeOn(computation)
        val zoomTriggerStream = zoomTriggerSubject.subscribeOn(computation)
        val gnbTriggerStream = gnbTriggerSubject.subscribeOn(computation)
        val iphoneTriggerStream = iphoneTriggerSubject.subscribeOn(computation)
        val clickStream = clickTypeStream.subscribeOn(computation)
        // Combiner for combineLatest; its parameter order must match the order of the nine streams
        // passed below, since all but the last are Booleans and a swap would not fail to compile.
        val disposeTooltipCondition = { tooltipInvalidTrigger: Boolean, qualityTooltipTrigger: Boolean, hdSkinTooltipTrigger: Boolean, colorLightTooltipTrigger: Boolean, cameraTooltipTrigger: Boolean, zoomTooltipTrigger: Boolean, gnbTooltipTrigger: Boolean, iphoneTooltipTrigger: Boolean, click: TooltipType ->
            TooltipCondition(
                tooltipInvalidTrigger,
                qualityTooltipTrigger,
                hdSkinTooltipTrigger,
                colorLightTooltipTrigger,
                cameraTooltipTrigger,
                zoomTooltipTrigger,
                gnbTooltipTrigger,
                iphoneTooltipTrigger,
                click
            )
        }

        // Any new value on any of the nine streams re-runs the whole decision with the latest
        // value of every other stream.
        val determineTooltipType = Observable.combineLatest(tooltipInvalidStream, qualityTriggerStream, hdSkinTriggerStream, colorLightTriggerStream, cameraTriggerStream, zoomTriggerStream, gnbTriggerStream, iphoneTriggerStream, clickStream, disposeTooltipCondition)
            .observeOn(computation)
            .onErrorResumeNext { e: Throwable ->
                e.printStackTrace()
                // On an upstream error the stream is replaced by one default condition, giving a
                // single None, and then completes, so later trigger changes no longer reach the
                // result.
                Observable.just(TooltipCondition())
            }
            .flatMap { condition: TooltipCondition ->
                if (condition.tooltipInvalidTrigger) {
                    // The hide flag overrides everything, including pending clicks and all
                    // triggers.
                    return@flatMap Observable.just(TooltipType.None)
                } else {
                    val click = condition.onClickType
                    if (click != TooltipType.None) {
                        // Any click yields None and resets the click type to None; after the next
                        // throttle window the reset produces a fresh evaluation by triggers. For
                        // example, if Quality is showing, showCameraTooltip makes subscribers see
                        // Quality, None, then Quality again.
                        clickTypeSink.onNext(TooltipType.None)
                        return@flatMap Observable.just(TooltipType.None)
                    } else {
                        // First match wins, in this order: Quality, IPhoneMode, HDSkin,
                        // ColorLight, GNBTooltip, CameraTooltip, Zoom. For example, with iphone
                        // and hdSkin triggers both true and both available, the result is
                        // IPhoneMode. A true trigger whose check is false or null falls through to
                        // the next one.
                        if (condition.qualityTooltipTrigger) {
                            qualityTooltipAvailability?.let { f ->
                                if (f.isAvailable()) {
                                    return@flatMap Observable.just(TooltipType.Quality)
                                }
                            }
                        }
                        if (condition.iphoneTooltipTrigger) {
                            iphoneTooltipAvailability?.let { f ->
                                if (f.isAvailable()) {
                                    return@flatMap Observable.just(TooltipType.IPhoneMode)
                                }
                            }
                        }
                        if (condition.hdSkinTooltipTrigger) {
                            hdSkinTooltipAvailability?.let { f ->
                                if (f.isAvailable()) {
                                    return@flatMap Observable.just(TooltipType.HDSkin)
                                }
                            }
                        }
                        if (condition.colorLightTooltipTrigger) {
                            colorLightTooltipAvailability?.let { f ->
                                if (f.isAvailable() && !hdSkinActive) {
                                    return@flatMap Observable.just(TooltipType.ColorLight)
                                }
                            }
                        }
                        if (condition.gnbTooltipTrigger) {
                            gnbTooltipAvailability?.let { f ->
                                if (f.isAvailable()) {
                                    return@flatMap Observable.just(TooltipType.GNBTooltip)
                                }
                            }
                        }
                        if (condition.cameraTooltipTrigger) {
                            cameraTooltipAvailability?.let { f ->
                                if (f.isAvailable() && !hdSkinActive) {
                                    return@flatMap Observable.just(TooltipType.CameraTooltip)
                                }
                            }
                        }
                        if (condition.zoomTooltipTrigger) {
                            zoomTooltipAvailability?.let { f ->
                                if (f.isAvailable()) {
                                    return@flatMap Observable.just(TooltipType.Zoom)
                                }
                            }
                        }
                        // No trigger is both true and available, so no tooltip is shown.
                        return@flatMap Observable.just(TooltipType.None)
                    }
                }
            }
        // Results are emitted on the computation thread; callers of getTooltipResult must switch
        // threads themselves before touching views.
        determineTooltipType
            .subscribe({ o -> resultSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() })
            .addToDisposables(disposables)
    }

    fun clearDisposables() {
        // clear disposes the main pipeline along with the trigger subscriptions, so
        // getTooltipResult keeps its last value but never emits again for this instance.
        disposables.clear()
    }

    /** Registers the GNB tooltip's trigger with its availability (GNBTooltipViewModel's condition). */
    fun registerCondition(trigger: Observable<Boolean>, condition: TooltipAvailability) {
        bindGnbTooltipTrigger(trigger, condition)
    }

    /** Drops the trigger that registerCondition bound; the GNB trigger falls back to false. */
    fun release() {
        // Only the subscription is cancelled; gnbTooltipAvailability stays set, so pushing false
        // is what keeps the GNB tooltip from being chosen.
        gnbTriggerDisposable?.dispose()
        gnbTriggerDisposable = null
        gnbTriggerSubject.onNext(false)
    }

    /** The tooltip's dismissal: the chosen tooltip is hidden, as hideTooltip does. */
    fun dismissTooltip() {
        hideTooltip()
    }

    fun getTooltipResult(): Observable<TooltipType> {
        return resultStream
    }

    fun showCameraTooltip() {
        // Despite the name, this does not select CameraTooltip: any non-None click makes the
        // pipeline emit None before re-evaluating.
        clickTypeSink.onNext(TooltipType.CameraTooltip)
    }

    fun showHdSkinTooltip() {
        // The flag is set before the click is pushed, so the evaluation that follows the reset
        // already excludes ColorLight and CameraTooltip.
        hdSkinActive = true
        clickTypeSink.onNext(TooltipType.HDSkin)
    }

    fun showQualityTooltip() {
        clickTypeSink.onNext(TooltipType.Quality)
    }

    fun clearCameraTooltipTrigger() {
        // The trigger subject keeps its last value; nulling the availability is what stops the
        // tooltip being chosen. No new value is pushed, so the current result stays until another
        // input changes.
        cameraTriggerDisposable?.dispose()
        cameraTriggerDisposable = null
        cameraTooltipAvailability = null
    }

    fun clearHdSkinTooltipTrigger() {
        hdSkinTriggerDisposable?.dispose()
        hdSkinTriggerDisposable = null
        hdSkinTooltipAvailability = null
    }

    fun clearQualityTooltipTrigger() {
        qualityTriggerDisposable?.dispose()
        qualityTriggerDisposable = null
        qualityTooltipAvailability = null
    }

    fun clearIphoneTooltipTrigger() {
        iphoneTriggerDisposable?.dispose()
        iphoneTriggerDisposable = null
        iphoneTooltipAvailability = null
    }

    /**
     * Hides whatever tooltip is chosen (the result becomes None) until restoreTooltips.
     */
    fun hideTooltip() {
        // Shares tooltipInvalidSubject with bindQualityViewVisible, so whichever writes last
        // decides whether tooltips are hidden.
        tooltipInvalidSubject.onNext(true)
    }

    fun restoreTooltips() {
        tooltipInvalidSubject.onNext(false)
    }

    fun bindIphoneTooltipTrigger(iphoneTooltipTrigger: Observable<Boolean>, isTooltipAvailable: TooltipAvailability) {
        iphoneTriggerDisposable?.dispose()
        // The new source is subscribed before the availability is replaced. A source error is only
        // printed and never forwarded, so it cannot terminate the shared subject or the pipeline.
        iphoneTriggerDisposable = iphoneTooltipTrigger.subscribe({ o -> iphoneTriggerSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() }).apply { disposables.add(this) }
        iphoneTooltipAvailability = isTooltipAvailable
    }

    fun bindCameraTooltipTrigger(cameraTooltipTrigger: Observable<Boolean>, isTooltipAvailable: TooltipAvailability) {
        cameraTriggerDisposable?.dispose()
        cameraTriggerDisposable = cameraTooltipTrigger.subscribe({ o -> cameraTriggerSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() }).apply { disposables.add(this) }
        cameraTooltipAvailability = isTooltipAvailable
    }

    fun bindColorLightTooltipTrigger(colorLightTooltipTrigger: Observable<Boolean>, isTooltipAvailable: TooltipAvailability) {
        colorLightTriggerDisposable?.dispose()
        colorLightTriggerDisposable = colorLightTooltipTrigger.subscribe({ o -> colorLightTriggerSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() }).apply { disposables.add(this) }
        colorLightTooltipAvailability = isTooltipAvailable
    }

    fun bindGnbTooltipTrigger(gnbTooltipTrigger: Observable<Boolean>, isTooltipAvailable: TooltipAvailability) {
        gnbTriggerDisposable?.dispose()
        gnbTriggerDisposable = gnbTooltipTrigger.subscribe({ o -> gnbTriggerSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() }).apply { disposables.add(this) }
        gnbTooltipAvailability = isTooltipAvailable
    }

    fun bindHdSkinTooltipTrigger(hdSkinTooltipTrigger: Observable<Boolean>, isTooltipAvailable: TooltipAvailability) {
        hdSkinTriggerDisposable?.dispose()
        hdSkinTriggerDisposable = hdSkinTooltipTrigger.subscribe({ o -> hdSkinTriggerSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() }).apply { disposables.add(this) }
        hdSkinTooltipAvailability = isTooltipAvailable
    }

    fun bindQualityViewVisible(qualityViewVisible: Observable<Boolean>) {
        // A hidden quality view hides all tooltips, and a visible one restores them. This
        // subscription has no field of its own, so each call adds another writer to the hide flag
        // that only clearDisposables removes.
        qualityViewVisible
            .map { visible -> !visible }
            .subscribe({ o -> tooltipInvalidSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() })
            .addToDisposables(disposables)
    }

    fun bindQualityTooltipTrigger(qualityTooltipTrigger: Observable<Boolean>, isTooltipAvailable: TooltipAvailability) {
        qualityTriggerDisposable?.dispose()
        // Re-binding replaces the source and the check. The subject keeps its last value until the
        // new source emits.
        qualityTriggerDisposable = qualityTooltipTrigger.subscribe({ o -> qualityTriggerSubject.onNext(o) }, { obj: Throwable -> obj.printStackTrace() }).apply { disposables.add(this) }
        qualityTooltipAvailability = isTooltipAvailable
    }

}
