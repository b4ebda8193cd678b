/*
 * Runs a single in-stream video ad. loadAd discards any earlier mediator and player controller,
 * then creates a VideoAdMediator that loads through the registered video adapter classes. The
 * mediator is handed this manager, and results come back through the public callbacks such as
 * successToLoad, failedToLoad and adStarted. Once successToLoad stores the player controller,
 * playback commands and most ad-info properties pass through to it; before that they do nothing or
 * return null. Each callback goes out to whichever listeners are set at that moment, and destroy
 * drops the listeners before tearing down the mediator and controller.
 */
package com.naver.gfpsdk

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting

import com.naver.ads.NasLogger
import com.naver.gfpsdk.internal.EventUrlLogListener
import com.naver.gfpsdk.internal.SimpleEventReporter
import com.naver.gfpsdk.internal.StateLogListener
import com.naver.gfpsdk.internal.mediation.Providers
import com.naver.gfpsdk.internal.mediation.VideoAdMutableParam
import com.naver.gfpsdk.internal.util.StateLogCreator
import com.naver.gfpsdk.mediation.AdVideoPlayer
import com.naver.gfpsdk.mediation.InStreamVideoPlayerController

import unnamed.VideoMediaInfoApi

public abstract class BaseInStreamAdManager(
    context: Context,
    private val adParamArg: AdParam,
    protected val adVideoPlayer: AdVideoPlayer,
    adContainer: FrameLayout?,
    @get:VisibleForTesting
    internal val linearAdType: LinearAdType = LinearAdType.PRE_ROLL,
    @get:VisibleForTesting
    internal val playTimeOffsetMillis: Long = 0
) : GfpVideoAd {

    protected val context: Context = context

    @get:VisibleForTesting
    internal var adContainer: FrameLayout? = adContainer

    /**
     * Created once per manager and reused for its whole life; setAdContainer moves this same view
     * between parents rather than building a new one.
     */
    protected val uiContainer: FrameLayout = FrameLayout(context)

    /**
     * When a container is given, uiContainer fills it with the same layout params that
     * setAdContainer uses, so both ways of attaching behave alike.
     */
    init {
        this.adContainer?.addView(
            uiContainer,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL
            )
        )
    }

    /**
     * Gets the applied Ad Parameters.
     *
     * @return [AdParam]
     */
    override val adParam: AdParam
        get() = adParamArg

    /**
     * Null until loadAd has created a mediator, and null again after clear or destroy.
     */
    override val responseInfo: GfpResponseInfo?
        get() = adMediator?.responseInfo

    @VisibleForTesting
    internal var startListener: OnStartListener? = null

    @VisibleForTesting
    internal var adListener: VideoAdListener? = null

    @VisibleForTesting
    internal var qoeListener: GfpVideoAdQoeListener? = null

    @VisibleForTesting
    internal var eventUrlLogListener: EventUrlLogListener? = null

    @VisibleForTesting
    internal var stateLogListener: StateLogListener? = null

    /**
     * Starts at 0 and changes only through setNoticeDurationMillis.
     */
    private var noticeDurationMillisValue: Long = 0

    override val timeOffsetMillis: Long
        get() = playTimeOffsetMillis

    override val noticeDurationMillis: Long
        get() = noticeDurationMillisValue

    /**
     * Gets the ad Provider name.
     *
     * @return Ad Provider name
     */
    override val adProviderName: String?
        get() = adMediator?.adProviderName

    /**
     * This, loudnessInfo and nonLinearAdInfo stay null until successToLoad stores a controller.
     */
    override val adQoeInfo: GfpVideoAdQoeInfo?
        get() = inStreamVideoPlayerController?.gfpVideoAdQoeInfo

    override val loudnessInfo: String?
        get() = inStreamVideoPlayerController?.loudnessInfo

    /**
     * Always null in this class.
     */
    @get:VideoMediaInfoApi
    override val videoMediaInfo: VideoMediaInfo?
        get() = null

    override val nonLinearAdInfo: NonLinearAdInfo?
        get() = inStreamVideoPlayerController?.nonLinearAdInfo

    public abstract val mutableParam: VideoAdMutableParam

    internal var adMediator: VideoAdMediator? = null

    @VisibleForTesting
    internal var inStreamVideoPlayerController: InStreamVideoPlayerController? = null

    @VisibleForTesting
    internal var videoAdOptions: GfpVideoAdOptions? = null

    /**
     * Creates and stores default options on first use when none are set. It overwrites
     * linearAdType on every call with the manager's own value, so a type the caller set on the
     * options object is replaced. For example, a manager built with the default PRE_ROLL always
     * returns options whose type is PRE_ROLL.
     */
    public fun getVideoAdOptions(): GfpVideoAdOptions {
        val options = videoAdOptions ?: GfpVideoAdOptions().also {
            videoAdOptions = it
        }
        options.linearAdType = linearAdType
        return options
    }

    /**
     * Passing null makes the next getVideoAdOptions call create and store fresh defaults.
     */
    public fun setVideoAdOptions(videoAdOptions: GfpVideoAdOptions?) {
        this.videoAdOptions = videoAdOptions
    }

    public var timeoutMillis: Long = 0L

    public abstract fun setGfpVideoProperties(gfpVideoProperties: GfpVideoProperties?)

    @CallSuper
    public open fun loadAd() {
        // Clearing first means a repeated loadAd destroys the previous mediator and controller,
        // while the registered listeners are kept.
        clear()
        val adMediator = VideoAdMediator(context, adParamArg, this)
        adMediator.loadAd(Providers.videoAdapterClasses, mutableParam)
        // The field is assigned only after the mediator's loadAd returns. Any callback that runs
        // inside that call still sees the previous adMediator, which is null after clear, and so
        // sees a null responseInfo.
        this.adMediator = adMediator
    }

    public override fun start(start: Boolean) {
        // The start listener is told even when no controller exists yet, in which case the
        // controller call below does nothing.
        startListener?.onStart(start)
        inStreamVideoPlayerController?.start(start)
    }

    /**
     * The creative-view URL is tracked before the view is shown, and it is tracked even when the
     * view turns out to be null. When nonLinearAdInfo itself is null, a warning is the only
     * effect.
     */
    override fun showNonLinearAd(containerType: GfpNonLinearAdView.ContainerType?) {
        nonLinearAdInfo?.let {
            it.creativeViewUrl?.let { eventUrl -> SimpleEventReporter.track(eventUrl) }
            val nonLinearAdView = it.view
            if (nonLinearAdView != null) {
                nonLinearAdView.show(containerType)
            } else {
                NasLogger.w(
                    LOG_TAG,
                    "GfpNonLinearAdView is null. (${linearAdType.name} - NonLinearAd ID: ${nonLinearAdInfo?.id})"
                )
            }
        } ?: NasLogger.w(
            LOG_TAG,
            "NonLinearAdInfo is null. (${linearAdType.name} - NonLinearAd ID: ${nonLinearAdInfo?.id})"
        )
    }

    override fun resume() {
        inStreamVideoPlayerController?.resume()
    }

    override fun pause() {
        inStreamVideoPlayerController?.pause()
    }

    override fun showOverlayUi() {
        inStreamVideoPlayerController?.showOverlayUi()
    }

    override fun hideOverlayUi() {
        inStreamVideoPlayerController?.hideOverlayUi()
    }

    override fun clickVideoAd() {
        inStreamVideoPlayerController?.clickVideoAd()
    }

    override fun skip() {
        inStreamVideoPlayerController?.skip()
    }

    public fun setAdContainer(adContainer: FrameLayout?) {
        // Comparing by identity makes passing the current container a no-op. Otherwise uiContainer
        // is removed from its old parent first, because an Android view can have only one parent
        // at a time. Passing null simply detaches it.
        if (this.adContainer !== adContainer) {
            this.adContainer?.removeView(uiContainer)
            this.adContainer = adContainer
            adContainer?.addView(
                uiContainer,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_VERTICAL
                )
            )
        }
    }

    public fun setOnStartListener(startListener: OnStartListener) {
        this.startListener = startListener
    }

    public fun setAdListener(listener: VideoAdListener?) {
        this.adListener = listener
    }

    public fun setQoeListener(listener: GfpVideoAdQoeListener?) {
        this.qoeListener = listener
    }

    public fun setNoticeDurationMillis(millis: Long) {
        this.noticeDurationMillisValue = millis
    }

    public fun setEventUrlLogListener(listener: EventUrlLogListener?) {
        eventUrlLogListener = listener
    }

    public fun setStateLogListener(listener: StateLogListener?) {
        stateLogListener = listener
    }

    /**
     * Apart from the log prefix, this handles an error the same way failedToLoad does: the ad
     * listener receives the manager and the error, and the QoE listener receives the error alone.
     */
    public fun adError(error: GfpError) {
        NasLogger.w(
            LOG_TAG,
            "adError: code[${error.errorCode}] subCode[${error.errorSubCode}] message[${error.errorMessage}]"
        )
        adListener?.onError(this, error)
        qoeListener?.onError(error)
    }

    public fun successToLoad(controller: InStreamVideoPlayerController) {
        // The controller is stored before the listeners are notified, so the adQoeInfo passed to
        // the QoE listener comes from this new controller.
        this.inStreamVideoPlayerController = controller
        adListener?.onAdLoaded(this)
        qoeListener?.onAdLoaded(adQoeInfo)
    }

    public fun failedToLoad(error: GfpError) {
        NasLogger.w(
            LOG_TAG,
            "failedToLoad: code[${error.errorCode}] subCode[${error.errorSubCode}] message[${error.errorMessage}]"
        )
        adListener?.onError(this, error)
        qoeListener?.onError(error)
    }

    public fun adStarted() {
        adListener?.onAdStarted(this)
        qoeListener?.onAdStarted(adQoeInfo)
    }

    public fun adCompleted() {
        adListener?.onAdCompleted(this)
        qoeListener?.onAdCompleted(adQoeInfo)
    }

    public fun adClicked() {
        adListener?.onAdClicked(this)
        qoeListener?.onAdClicked(adQoeInfo)
    }

    /**
     * Skip, pause and resume events reach only the QoE listener, because VideoAdListener gets no
     * call for them here.
     */
    public fun adSkipped() {
        qoeListener?.onAdSkipped(adQoeInfo)
    }

    public fun adPaused() {
        qoeListener?.onAdPaused(adQoeInfo)
    }

    public fun adResumed() {
        qoeListener?.onAdResumed(adQoeInfo)
    }

    public fun failedToLog(url: String?, error: String?) {
        eventUrlLogListener?.onFailedToLogEvent(url, error)
    }

    public fun successToLog(url: String?) {
        // blank urls are reported as null
        eventUrlLogListener?.onSuccessToLogEvent(url?.takeIf { it.isNotBlank() })
    }

    public fun changedState(stateLog: StateLogCreator.StateLog?) {
        stateLogListener?.onChangedStateLog(stateLog)
    }

    /**
     * The listeners are nulled before clear runs, so any callback triggered while the mediator or
     * controller is torn down reaches no one. A later loadAd still works, but it reports to no
     * listeners until new ones are set.
     */
    public fun destroy() {
        eventUrlLogListener = null
        stateLogListener = null
        qoeListener = null
        startListener = null
        adListener = null
        clear()
    }

    @VisibleForTesting(otherwise = 4)
    internal fun clear() {
        adMediator?.destroy()
        adMediator = null

        inStreamVideoPlayerController?.destroy()
        inStreamVideoPlayerController = null
    }

    public companion object {
        private val LOG_TAG = BaseInStreamAdManager::class.java.simpleName
    }

    /**
     * As a fun interface, this listener can be passed as a Kotlin lambda to setOnStartListener.
     */
    public fun interface OnStartListener {
        public fun onStart(start: Boolean)
    }
}
