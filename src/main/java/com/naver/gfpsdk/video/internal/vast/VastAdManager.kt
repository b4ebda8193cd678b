/*
 * Drives playback of one VAST linear ad inside a display container by turning renderer lifecycle
 * callbacks and UI element callbacks into a state machine held in currState. The order of calls is
 * initialize, then prepare, then play. initialize wires the UI callbacks. prepare arms a load
 * timeout and hands the media URI to the renderer. play starts a progression action on the main
 * looper whose ticks call update(false). Each state change or ready tick feeds tracker reporting
 * through applyMacros and eventReporter and notifies vastAdListener. Errors stop everything, set
 * ERROR, report the error trackers and notify the listener. release resets the flags so the
 * instance can be initialized again.
 */
package com.naver.gfpsdk.video.internal.vast

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.EventTracker
import com.naver.gfpsdk.internal.GfpLogger
import com.naver.gfpsdk.internal.NonProgressEventTracker
import com.naver.gfpsdk.internal.ProgressEventTracker
import com.naver.gfpsdk.video.AdDisplayContainer
import com.naver.gfpsdk.video.EventProvider
import com.naver.gfpsdk.video.UiElement
import com.naver.gfpsdk.video.UiElementViewGroup
import com.naver.gfpsdk.video.VideoAdManager
import com.naver.gfpsdk.video.internal.player.VideoProgressUpdate
import com.naver.gfpsdk.video.internal.player.VideoRendererApi
import com.naver.gfpsdk.video.internal.vast.model.VastEvent
import unnamed.AdProgressionAction
import unnamed.ClickEventProvider
import unnamed.ImpressionEventProvider
import unnamed.LoadTimeoutAction
import unnamed.VastClickEvent
import unnamed.VastImpressionEvent
import unnamed.VastLinearErrorException
import unnamed.VastLoadTimeoutException
import unnamed.VastMacroUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Renderer events are handled by the anonymous listener registered in init, which maps each
 * renderer callback to a setState call.
 */
@Keep
class VastAdManager(
    context: Context,
    private val result: VastResult,
    adDisplayContainer: AdDisplayContainer,
    private val eventReporter: EventReporter,
    private val vastAdListener: VastAdListener
) : VideoAdManager, VideoRendererApi.LifecycleListener {
    private val request: VastRequest = result.request
    private val adContainer: ViewGroup = adDisplayContainer.adContainer
    private val videoRendererApi: VideoRendererApi = adDisplayContainer.videoRendererApi
    /**
     * Created once per manager and added to adContainer in init; initialize and initToReuse reset
     * it instead of replacing it.
     */
    @VisibleForTesting
    internal val uiElementViewGroup: UiElementViewGroup =
        adDisplayContainer.uiElementViewGroupFactory.create(context)

    /**
     * Set to true on the first tick with ready progress. It gates START and impression reporting
     * and the load-timeout error, and decides whether PLAY means play or resume.
     */
    @VisibleForTesting
    internal val started = AtomicBoolean(false)
    /**
     * Because mute and unmute use compareAndSet, repeated calls are no-ops, so MUTE and UNMUTE
     * trackers fire only on real transitions.
     */
    @VisibleForTesting
    internal val muted = AtomicBoolean(result.request.isMuted)
    private val handler = Handler(Looper.getMainLooper())
    @VisibleForTesting
    internal val loadTimeoutAction = LoadTimeoutAction(handler)
    /**
     * Each run calls update(false), which is where START, impression and progress trackers are
     * fired.
     */
    @VisibleForTesting
    internal val adProgressionAction =
        AdProgressionAction(handler, 0L, AD_PROGRESS_UPDATE_INTERVAL_MILLIS) { update(false) }
    /**
     * Counts only ticks whose progress was ready; it is reset in initialize and release and
     * throttles UI refreshes in update.
     */
    @VisibleForTesting
    internal var updateCount = 0

    /**
     * Changed through setState everywhere except release, which assigns IDLE directly and so skips
     * tracker and UI side effects.
     */
    @VisibleForTesting
    internal var currState = VideoAdManager.State.IDLE
    /**
     * Built once from result; every tracker batch has these macros applied before it is reported
     * or handed out.
     */
    private val vastMacros: Map<VastMacro, String> =
        VastMacro.createMacros(result).toMap()
    private val vastEventTrackerContainer: Map<EventTracker.Type, List<EventTracker>> =
        result.vastEventTrackerContainer
    private val errorEventTrackers: List<NonProgressEventTracker> = result.errorEventTrackers

    /**
     * The listener is registered once per instance and stays attached across release and
     * initialize.
     */
    init {
        adContainer.addView(uiElementViewGroup)
        videoRendererApi.addLifecycleListener(object : VideoRendererApi.LifecycleListener {
            override fun onCompleted() {
                setState(VideoAdManager.State.COMPLETED)
            }

            // The renderer's exception becomes GENERAL_LINEAR_ERROR; a null exception or message
            // falls back to the fixed text.
            override fun onError(exception: Exception?) {
                handleErrorEvent(
                    VastLinearErrorException(
                        VastErrorCode.GENERAL_LINEAR_ERROR,
                        exception?.message ?: "Failed to play the video."
                    )
                )
            }

            override fun onPause() {
                setState(VideoAdManager.State.PAUSED)
            }

            override fun onPlay() {
                setState(VideoAdManager.State.PLAYING)
            }

            override fun onPrepared() {
                setState(VideoAdManager.State.PREPARED)
            }

            // Both onPlay and onResume map to PLAYING, and setState ignores a repeated state, so
            // no duplicate side effects occur.
            override fun onResume() {
                setState(VideoAdManager.State.PLAYING)
            }
        })
    }

    @VisibleForTesting
    internal var customClickEventTrackerContainer: Map<UiElement, List<EventTracker>>? = null

    /**
     * The timeout counts only if no ready progress tick has happened yet. For example, a
     * videoLoadTimeout of 5000 reports "5.0 seconds".
     */
    private fun handleLoadTimeout() {
        if (!started.get()) {
            val loadTimeoutException = VastLoadTimeoutException(
                VastErrorCode.VAST_MEDIA_LOAD_TIMEOUT,
                "Media file loading reached a timeout of ${request.videoLoadTimeout / 1000f} seconds."
            )
            handleErrorEvent(loadTimeoutException)
        }
    }

    private fun updateAndReportEventTrackers(
        vastCreativeResult: VastCreativeResult,
        eventTrackers: List<EventTracker>,
        vastException: VastException? = null
    ) {
        // The exception, when present, is passed to applyMacros, and the same list is then
        // reported.
        VastMacroUtils.applyMacros(
            eventTrackers,
            vastMacros,
            vastCreativeResult,
            getAdProgress(),
            vastException
        )
        eventReporter.reportViaTrackers(eventTrackers)
    }

    /**
     * Does not go through setState, so currState is left unchanged and no COMPLETE trackers fire;
     * the listener still receives both closed and completed.
     */
    override fun close() {
        videoRendererApi.release()
        stopAllActions()
        vastAdListener.onAdClosed()
        vastAdListener.onAdCompleted()
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // Progress is reported only in a playback state with a positive duration; NOT_READY makes
        // update(false) skip the tick.
        return if (VideoAdManager.State.isInPlaybackState(currState) && videoRendererApi.duration > 0) {
            VideoProgressUpdate(
                videoRendererApi.currentPosition,
                videoRendererApi.bufferedPosition,
                videoRendererApi.duration
            )
        } else {
            VideoProgressUpdate.NOT_READY
        }
    }

    internal fun handleClickEvent(eventProvider: ClickEventProvider) {
        // A null or blank clickThrough returns before any macros or listener call.
        val clickEventContent = eventProvider.clickThrough
            .takeUnless { it.isNullOrBlank() }
            ?: return

        // Click events from UI elements carry their own creative result; otherwise the ad-level
        // one is used.
        val creativeResult =
            (eventProvider as? VastClickEvent)?.creativeResult ?: result.creativeResult
        val eventTrackers = eventProvider.clickEventTrackers
        VastMacroUtils.applyMacros(eventTrackers, vastMacros, creativeResult, getAdProgress())
        // The trackers are not reported here; after macro substitution they go to the listener
        // along with the click-through.
        vastAdListener.onAdClicked(eventTrackers, clickEventContent)
    }

    internal fun handleCustomClickEvent(uiElement: UiElement) {
        // Called only for PLAY when it resumes and for PAUSE; a null container or a missing or
        // empty list reports nothing.
        customClickEventTrackerContainer?.let {
            val customClickEventTrackers = it[uiElement].takeUnless { it.isNullOrEmpty() }
            customClickEventTrackers?.let {
                eventReporter.reportViaTrackers(it)
            }
        }
    }

    internal fun handleErrorEvent(vastException: VastException) {
        // stop runs first so no timeout or progression tick can fire after the error, then ERROR
        // replaces STOPPED.
        stop()
        setState(VideoAdManager.State.ERROR)
        updateAndReportEventTrackers(result.creativeResult, errorEventTrackers, vastException)
        vastAdListener.onAdError(vastException)
    }

    internal fun handleImpressionEvent(eventProvider: ImpressionEventProvider) {
        // update passes result itself as the provider, so the first start reports the ad-level
        // impressions.
        val creativeResult =
            (eventProvider as? VastImpressionEvent)?.creativeResult ?: result.creativeResult
        val eventTrackers =
            eventProvider.impressionEventTrackers
        updateAndReportEventTrackers(creativeResult, eventTrackers)
    }

    internal fun handleNonProgressEvent(vastEvent: VastEvent) {
        // A missing or empty tracker list reports nothing.
        vastEventTrackerContainer[vastEvent]?.takeIf { it.isNotEmpty() }?.let { eventTrackers ->
            updateAndReportEventTrackers(result.creativeResult, eventTrackers)
        }
    }

    internal fun handleProgressEvent(currentTimeMillis: Long) {
        // Collects ProgressEventTracker entries from every key flagged as progress whose offset is
        // at or below the given time. At 5000 ms, offsets 0, 3000 and 5000 are taken and 8000 is
        // not. Nothing here records what was sent, so a passed tracker is included again on every
        // later call.
        vastEventTrackerContainer
            .filter { it.key.progress }
            .values
            .mapNotNull { eventTrackers ->
                eventTrackers.filterIsInstance<ProgressEventTracker>().filter { eventTracker ->
                    eventTracker.offset <= currentTimeMillis
                }
            }
            .flatten()
            .takeIf { it.isNotEmpty() }
            ?.let { eventTrackers ->
                updateAndReportEventTrackers(result.creativeResult, eventTrackers)
            }
    }

    override fun hideUiElementViewGroup() {
        uiElementViewGroup.visibility = View.INVISIBLE
    }

    /**
     * Unlike release, which clears muted, this forces muted to true.
     */
    fun initToReuse() {
        uiElementViewGroup.initToReuse()
        muted.set(true)
    }

    override fun initialize(customClickEventTrackerContainer: Map<UiElement, List<EventTracker>>?) {
        // The state is set before started and updateCount are cleared, so the forced UI update
        // sees INITIALIZED.
        setState(VideoAdManager.State.INITIALIZED)
        started.set(false)
        updateCount = 0
        this.customClickEventTrackerContainer = customClickEventTrackerContainer

        uiElementViewGroup.initialize(result)
        uiElementViewGroup.setEventCallback(object : UiElementViewGroup.EventCallback {

            override fun onImpression(eventProvider: ImpressionEventProvider) {
                handleImpressionEvent(eventProvider)
            }

            override fun onEvent(eventProvider: EventProvider) {
                // Before start, PLAY is the first play; after start, it resumes and also fires the
                // PLAY custom trackers. CTA uses the whole result as the click provider.
                when (eventProvider.uiElement) {
                    UiElement.PLAY -> {
                        if (started.get()) {
                            resume()
                            handleCustomClickEvent(eventProvider.uiElement)
                        } else {
                            play()
                        }
                    }
                    UiElement.PAUSE -> {
                        pause()
                        handleCustomClickEvent(eventProvider.uiElement)
                    }
                    UiElement.MUTE -> mute()
                    UiElement.UNMUTE -> unmute()
                    UiElement.CLOSE -> close()
                    UiElement.CTA -> handleClickEvent(result)
                    // ICON and COMPANION events need a ClickEventProvider; any other provider is
                    // only logged.
                    UiElement.ICON,
                    UiElement.COMPANION -> {
                        if (eventProvider is ClickEventProvider) {
                            handleClickEvent(eventProvider)
                        } else {
                            GfpLogger.w(
                                LOG_TAG,
                                "Failed to handle click event. event type is [$eventProvider]"
                            )
                        }
                    }
                    else -> Unit
                }
            }
        })
    }

    fun isPausableState(): Boolean {
        return VideoAdManager.State.isPausableState(currState)
    }

    fun isPlayableState(): Boolean {
        return VideoAdManager.State.isPlayableState(currState)
    }

    fun isResumableState(): Boolean {
        return VideoAdManager.State.isResumableState(currState)
    }

    override fun mute() {
        // Fails when the ad is already muted, so no MUTE tracker or renderer call happens.
        if (!muted.compareAndSet(false, true)) {
            GfpLogger.w(LOG_TAG, "Can't mute")
            return
        }
        handleNonProgressEvent(VastEvent.MUTE)
        videoRendererApi.setMuted(true)
    }

    override fun pause() {
        if (!isPausableState()) {
            GfpLogger.w(LOG_TAG, "Can't pause. current state is ${currState.name}")
            return
        }
        // Actions are cancelled before reporting so no progress tick runs while paused; PAUSED
        // itself arrives later through the renderer's onPause.
        stopAllActions()
        handleNonProgressEvent(VastEvent.PAUSE)
        vastAdListener.onAdPaused()
        videoRendererApi.pause()
    }

    override fun play() {
        if (!isPlayableState()) {
            GfpLogger.w(LOG_TAG, "Can't play. current state is ${currState.name}")
            return
        }

        // play does not change state; PLAYING comes from the renderer's onPlay. Ticks before
        // progress is ready return early in update.
        videoRendererApi.play()
        adProgressionAction.start()
    }

    override fun prepare() {
        setState(VideoAdManager.State.PREPARING)

        // A zero or negative timeout schedules nothing. A null media URI errors at once, and stop
        // cancels any timer just started.
        val videoLoadTimeout = request.videoLoadTimeout.toLong()
        if (videoLoadTimeout > 0) {
            loadTimeoutAction.start(videoLoadTimeout) {
                handleLoadTimeout()
            }
        }

        result.mediaFile.uri
            ?.let { videoRendererApi.prepare(Uri.parse(it)) }
            ?: handleErrorEvent(
                VastLinearErrorException(
                    VastErrorCode.GENERAL_LINEAR_ERROR,
                    "Failed to prepare the video. Media file is null."
                )
            )
    }

    override fun release() {
        GfpLogger.d(LOG_TAG, "Release the VastAdManager")
        // The renderer is stopped only during playback; the actions are cancelled in every case
        // before the flags reset and the renderer is released.
        if (VideoAdManager.State.isInPlaybackState(currState)) {
            stop()
        }

        stopAllActions()

        started.set(false)
        muted.set(false)
        updateCount = 0
        currState = VideoAdManager.State.IDLE

        videoRendererApi.release()
    }

    override fun resume() {
        if (!isResumableState()) {
            GfpLogger.w(LOG_TAG, "Can't resume. current state is ${currState.name}")
            return
        }
        // Restarts the progression action that pause cancelled.
        handleNonProgressEvent(VastEvent.RESUME)
        vastAdListener.onAdResumed()
        adProgressionAction.start()
        videoRendererApi.resume()
    }

    internal fun setState(state: VideoAdManager.State) {
        // A repeated state does nothing. Side effects run while currState still holds the old
        // state, then update(true) refreshes the UI.
        if (currState != state) {
            when (state) {
                VideoAdManager.State.PREPARED -> {
                    // Reaching PREPARED ends the load timeout window.
                    loadTimeoutAction.cancel()
                    handleNonProgressEvent(VastEvent.LOADED)
                }
                VideoAdManager.State.COMPLETED -> {
                    handleNonProgressEvent(VastEvent.COMPLETE)
                    // Flushes progress trackers up to duration plus 999. For a 15000 duration,
                    // offsets up to 15999 are included, so trackers just past the end still fire.
                    handleProgressEvent(result.duration + PROGRESS_OFFSET_DELTA_1S)
                    vastAdListener.onAdCompleted()
                }
                VideoAdManager.State.STOPPED,
                VideoAdManager.State.PAUSED,
                VideoAdManager.State.ERROR -> {
                    stopAllActions()
                }

                else -> Unit
            }
            currState = state
            update(true)
        }
    }

    override fun showUiElementViewGroup() {
        uiElementViewGroup.visibility = View.VISIBLE
    }

    override fun stop() {
        // The STOPPED branch of setState cancels the actions again, which has no further effect.
        stopAllActions()
        if (VideoAdManager.State.isInPlaybackState(currState)) {
            videoRendererApi.stop()
        }
        setState(VideoAdManager.State.STOPPED)
    }

    /**
     * Shared by pause, stop, error, close and release so no scheduled callback outlives them.
     */
    internal fun stopAllActions() {
        loadTimeoutAction.cancel()
        adProgressionAction.cancel()
    }

    override fun unmute() {
        if (!muted.compareAndSet(true, false)) {
            GfpLogger.w(LOG_TAG, "Can't unmute")
            return
        }
        handleNonProgressEvent(VastEvent.UNMUTE)
        videoRendererApi.setMuted(false)
    }

    internal fun update(force: Boolean) {
        // A forced update only refreshes the UI; it neither counts ticks nor reports trackers.
        val adProgress = getAdProgress()
        if (force) {
            uiElementViewGroup.update(currState, adProgress)
            return
        }

        if (adProgress == VideoProgressUpdate.NOT_READY) {
            return
        }

        // On the first ready tick, started flips, the timeout is cancelled, and START, the
        // impression and onAdStarted fire exactly once per initialize.
        updateCount++
        if (!started.getAndSet(true)) {
            loadTimeoutAction.cancel()
            handleNonProgressEvent(VastEvent.START)
            handleImpressionEvent(result)
            vastAdListener.onAdStarted()
        }
        handleProgressEvent(adProgress.currentTimeMillis)
        vastAdListener.onAdProgress((adProgress.currentTimeSecond))

        // The UI is refreshed only on every few progress ticks.
        if (updateCount % AD_PROGRESS_UPDATE_INTERVAL_MULTIPLIER == 0) {
            // With 100 ms ticks and a multiplier of 3, refreshes happen on counts 3, 6, 9 and so
            // on, about every 300 ms.
            uiElementViewGroup.update(currState, adProgress)
        }
    }

    companion object {
        private val LOG_TAG = VastAdManager::class.java.simpleName
        /**
         * Added to result.duration on completion so trackers with offsets slightly past the
         * duration are still selected.
         */
        private const val PROGRESS_OFFSET_DELTA_1S = 999L
        private const val AD_PROGRESS_UPDATE_INTERVAL_MILLIS: Long = 100L
        private const val AD_PROGRESS_UPDATE_INTERVAL_MULTIPLIER = 3
    }
}
