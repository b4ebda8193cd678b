/*
 * Renders a video native ad's main video as an out-stream player inside the caller's media view,
 * and routes the player's events to lifecycle callbacks, QoE tracking and OMID measurement. The
 * constructor pulls the VAST request, the video resource and the first linear SelectedAd from the
 * resolved ad, and throws if any of them is missing. Each render builds a fresh view, seeds its
 * playback from saved state and wires a new VideoAdsManager. The fields lastPlayWhenReady,
 * lastAdProgress, lastMuted and lastEnded carry position, mute, ended and play intent across
 * pause, suspend and re-render. The resolved auto-play behavior decides whether the public
 * controller acts, whether SDK-driven suspend and restore run, and whether auto-play is
 * time-limited off Wi-Fi.
 */
package com.naver.gfpsdk.internal.mediation.nda

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.VisibleForTesting
import com.naver.ads.NasLogger
import com.naver.ads.inspector.deviceevent.NetworkType
import com.naver.ads.network.NetworkTypeChangeDetector
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.naver.ads.util.Validate
import com.naver.ads.video.AudioFocusManager
import com.naver.ads.video.VideoAdError
import com.naver.ads.video.VideoAdEventType
import com.naver.ads.video.VideoAdsManager
import com.naver.ads.video.VideoAdsRenderingOptions
import com.naver.ads.video.VideoAdsRequest
import com.naver.gfpsdk.video.internal.player.VideoProgressUpdate
import com.naver.ads.video.player.OutStreamVideoAdPlayback
import com.naver.ads.video.player.PlayerEvent
import com.naver.ads.video.player.ResolvedAdViewGroup
import com.naver.ads.video.vast.ResolvedLinear
import com.naver.ads.video.vast.SelectedAd
import com.naver.ads.video.vast.SelectedAd.Companion.linearAspectRatio
import com.naver.gfpsdk.EventTrackingStatType
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.GfpMediaType
import com.naver.gfpsdk.GfpSdk
import com.naver.gfpsdk.internal.GfpNativeVideoController
import com.naver.gfpsdk.internal.GfpNativeVideoOptions
import com.naver.gfpsdk.internal.GfpNativeVideoOptions.LeftApplicationBehavior
import com.naver.gfpsdk.internal.GfpNativeVideoOptions.ResolvedAutoPlayBehavior
import com.naver.gfpsdk.internal.SimpleEventReporter
import com.naver.gfpsdk.internal.mediation.nda.raw.ImageResource
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAd
import com.naver.gfpsdk.internal.mediation.nda.raw.VideoResource
import com.naver.gfpsdk.internal.omid.OmidVideoEventType
import com.naver.gfpsdk.internal.omid.OmidVisibilityTracker
import com.naver.gfpsdk.internal.services.adcall.AutoPlayConfig
import com.naver.gfpsdk.internal.services.adcall.NativeAsset
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Construction throws unless the resolved ad's media type is VIDEO and its VAST holds at least one
 * linear SelectedAd.
 */
internal class OutStreamVideoRenderer(
    resolvedAd: ResolvedAd,
    private val videoOptions: GfpNativeVideoOptions,
    private val autoPlayConfig: AutoPlayConfig
) : MediaRenderer(resolvedAd, videoOptions.autoPlayBehaviorProvider, autoPlayConfig) {

    /**
     * Each render copies this request with the current auto-play and mute state. Only its extra
     * load timeout is read from it directly.
     */
    private val videoAdsRequest: VideoAdsRequest
        = Validate.checkNotNull(resolvedAd.getVideoAdsRequest("main_video"))

    /**
     * Its resolvedVast is used twice: it supplies the ads for choosing selectedAd, and it is the
     * VAST handed to VideoAdsManager.create.
     */
    private val videoResource: VideoResource
        = Validate.checkNotNull(resolvedAd.getResolvedVideoResource("main_video"))

    /**
     * This is the optional image that playback shows while buffering or before play starts.
     */
    private val thumbnailImageResource: ImageResource? =
        resolvedAd.getResolvedImageResource("main_video_thumbnail_image")
    /**
     * This optional image is exposed only through blurThumbnailImage.
     */
    private val blurThumbnailImageResource: ImageResource? =
        resolvedAd.getResolvedImageResource("main_blur_video_thumbnail_image")

    private val backBufferDurationMillis = videoOptions.backBufferDurationMillis

    /**
     * When the options give no overlay factory, the default control view factory is used instead.
     */
    private val adOverlayViewFactory: ResolvedAdViewGroup.Factory = videoOptions.adOverlayViewFactory
        ?: DefaultOutStreamVideoControlView.Factory()
    /**
     * The check compares exact classes, so a subclass of the clickable factory does not count. The
     * flag tells OutStreamVideoView to build its clickable variant.
     */
    private val useClickableControlView = adOverlayViewFactory::class.java ==
            ClickableOutStreamVideoControlView.Factory::class.java

    /**
     * This starts as the first linear ad in the VAST and is replaced by the ad carried by the
     * LOADED event. It drives every aspect ratio the renderer reports or applies.
     */
    private var selectedAd: SelectedAd
    private var videoAdsManager: VideoAdsManager? = null
    private var videoAdPlayback: OutStreamVideoAdPlayback? = null
    private var outStreamVideoView: OutStreamVideoView? = null
    private var videoLifecycleCallbacks: GfpNativeVideoController.VideoLifecycleCallbacks? = null
    private var omidVisibilityTracker: OmidVisibilityTracker? = null

    @VisibleForTesting
    internal var qoeEventTracker: QoeEventTracker? = null

    /**
     * Int.MAX_VALUE means no limit. Otherwise it is the auto-play config time in milliseconds
     * after which playback is paused once.
     */
    private var playbackRestrictionMillis: Int = 0
    /**
     * The shown code only ever sets this to true. Once the limit has fired or the user resumed,
     * the time limit stops applying for this renderer.
     */
    private var ignorePlaybackRestriction = AtomicBoolean(false)
    /**
     * The controller's stop sets this flag. The next controller play or pause consumes it through
     * compareAndSet and restores the player instead of resuming or pausing it.
     */
    private val stopped = AtomicBoolean(false)
    /**
     * This is the saved play intent. It seeds adWillAutoPlay on each render and gates resume.
     */
    private var lastPlayWhenReady: Boolean
    private var lastEnded: Boolean = false
    private var lastAdProgress: VideoProgressUpdate

    private var lastMuted: Boolean

    /**
     * These fields have no initializers, so they are assigned here before any method reads them.
     * lastPlayWhenReady is set first from the request and then overwritten by the resolved
     * auto-play behavior.
     */
    init {
        playbackRestrictionMillis = Int.MAX_VALUE
        lastPlayWhenReady = videoAdsRequest.adWillAutoPlay
        lastAdProgress = VideoProgressUpdate.NOT_READY
        lastMuted = GfpSdk.sdkProperties.muteAudio

        val mediaType = resolvedAd.mediaType
        Validate.checkState(mediaType == NativeAsset.MediaType.VIDEO, "Invalid media type. $mediaType")
        updatePlaybackRestrictionMillis()
        lastPlayWhenReady = calculatePlayWhenReady(resolvedAutoPlayBehavior)

        val resolvedAds = videoResource.resolvedVast.resolvedAds
        Validate.checkCollectionNotEmpty(resolvedAds, "resolvedAds")
        // Entries that are not SelectedAd, or not linear, are skipped. checkNotNull throws when
        // none qualifies, even if the list itself is non-empty.
        selectedAd = Validate.checkNotNull(
            resolvedAds
                .filterIsInstance<SelectedAd>()
                .firstOrNull(SelectedAd::isLinear)
        )
    }

    /**
     * Render may run more than once. Each call builds a new view and player and resumes from the
     * saved last* state.
     */
    override fun render(
        context: Context,
        renderingOptions: MediaRenderingOptions,
        callback: AdRenderer.Callback
    ) {
        super.render(context, renderingOptions, callback)

        val mediaView = renderingOptions.mediaView
        val view = OutStreamVideoView(context, useClickableControlView).apply {
            aspectRatio = selectedAd.linearAspectRatio
        }
        val videoPlayback = view.videoAdPlayback.apply {
            setBackgroundColor(Color.TRANSPARENT)
        }

        // The previous view is removed before the new one is added, so the media view holds only
        // one player view from this renderer.
        outStreamVideoView?.let { mediaView.removeView(it) }
        mediaView.addView(view)

        NdaUtils.configureOutStreamVideoCache()
        // When autoPaused is set, auto-play is forced off. For example, lastPlayWhenReady true
        // with autoPaused true gives adWillAutoPlay false. The saved mute state carries over.
        val adsRequest = videoAdsRequest.copy(
            adWillAutoPlay = if (autoPaused.get()) false else lastPlayWhenReady,
            muteAudio = lastMuted,
        )
        // With playbackRestrictionMillis at Int.MAX_VALUE, the notice gets no real limit.
        // Otherwise it sees the limit and the saved position.
        view.setAutoPlayNotice(
            playbackRestrictionMillis,
            lastAdProgress.currentTimeMillis,
            adsRequest.adWillAutoPlay
        )

        // The dim overlay color is used only when the rendering options enable media overlay
        // dimming.
        val obstructionColor = if (renderingOptions.enableMediaOverlayDim) {
            Color.parseColor(DIMMED_COLOR)
        } else {
            null
        }

        // Passing the saved progress and the ended flag lets the new player continue from where
        // the previous one stopped, or show its ended state.
        videoPlayback.initialize(
            adsRequest,
            initialAdProgress = lastAdProgress,
            backBufferDurationMillis,
            bufferingOrThumbnailVisibleOption = OutStreamVideoAdPlayback.BufferingOrThumbnailVisibleOption.Visible(
                thumbnailImageResource?.image?.drawable
            ),
            obstructionColor = obstructionColor,
            ended = lastEnded
        )

        outStreamVideoView = view
        videoAdPlayback = videoPlayback

        // The aspect ratio is applied to the playback after it is initialized.
        videoPlayback.aspectRatio = selectedAd.linearAspectRatio

        // QoE tracking exists only when the options carry tracking info. The total time is the
        // first linear creative's duration, or 0 when there is none, because first() throws and
        // runCatching absorbs it.
        videoOptions.qoeTrackingInfo?.let {
            val totalTimeMillis = runCatching {
                selectedAd.creatives
                    .filterIsInstance<ResolvedLinear>().first()
                    .duration
            }.getOrElse { 0L }
            qoeEventTracker = QoeEventTracker(it, totalTimeMillis)
        }

        // The manager is bound to this playback's display container. Both listeners are registered
        // before initialize is called.
        VideoAdsManager.create(
            context,
            adsRequest,
            videoResource.resolvedVast,
            videoPlayback.getAdDisplayContainer()
        ).also { adsManager ->
            videoAdsManager = adsManager
            // On any ad error, OMID tracking ends, the player and manager are destroyed, and a
            // NATIVE_RENDERING_ERROR is reported with the error code's name and a fallback
            // description.
            adsManager.addAdErrorListener { error: VideoAdError ->
                NasLogger.w(LOG_TAG, "adError. $error")
                disableOmidVisibilityTracker()
                releaseVideo()
                onAdError(
                    GfpError(
                        type = GfpErrorType.NATIVE_RENDERING_ERROR,
                        code = error.errorCode.name,
                        description = error.message ?: "Failed to render Out stream video ad.",
                        trackingStatType = EventTrackingStatType.ERROR,
                    )
                )
            }
            adsManager.addAdEventListener { event ->
                val (selectedAd, type) = event.ad to event.type
                // Every event reaches the lifecycle callback before any type-specific handling.
                videoLifecycleCallbacks?.onVideoAdEvent(type)
                when (type) {
                    // The loaded ad replaces the constructor's choice and resizes the playback,
                    // then the manager starts. OMID tracking is built only if the view still
                    // exists, and each friendly obstruction is registered by its index.
                    VideoAdEventType.LOADED -> {
                        // VideoAdsManager start
                        selectedAd?.let {
                            this@OutStreamVideoRenderer.selectedAd = it
                            videoAdPlayback?.aspectRatio = it.linearAspectRatio
                        }

                        videoAdsManager?.start()
                        // omid
                        outStreamVideoView?.let {
                            omidVisibilityTracker = NdaUtils.initializeVideoOmidVisibilityTracker(
                                it,
                                videoAdsManager?.currentAd,
                                videoAdsManager
                            )
                            enableOmidVisibilityTracker(renderingOptions.friendlyObstructionViews)
                        }
                    }

                    // The limit is recomputed on every progress tick, so gaining Wi-Fi lifts it
                    // mid-play. Example: with Always, a 10000 ms config and cellular, the first
                    // tick past 10000 ms pauses once. compareAndSet keeps the pause single, and
                    // the flag then lifts the limit.
                    VideoAdEventType.AD_PROGRESS -> {
                        updatePlaybackRestrictionMillis()
                        val adProgress = adsManager.adProgress
                        withApplicableVideo { manager: VideoAdsManager, playback: OutStreamVideoAdPlayback ->
                            val currentTimeMillis = adProgress.currentTimeMillis
                            outStreamVideoView!!.setAutoPlayNotice(
                                playbackRestrictionMillis,
                                currentTimeMillis,
                                playback.playWhenReady
                            )

                            if (currentTimeMillis > playbackRestrictionMillis
                                && ignorePlaybackRestriction.compareAndSet(false, true)
                            ) {
                                manager.pause()
                            }
                        }

                        videoLifecycleCallbacks?.onAdProgress(adProgress)
                        qoeEventTracker?.updateCurrentAdPosition(adProgress)
                    }

                    // OMID receives the duration in whole seconds through integer division, so
                    // 15500 ms becomes 15. The volume is 0 when muted and 1 otherwise.
                    VideoAdEventType.STARTED -> {
                        videoLifecycleCallbacks?.onPlay()
                        qoeEventTracker?.startTracking()
                        val adProgress = videoAdPlayback?.adProgress
                        val durationMillis = adProgress?.durationTimeMillis ?: 0L
                        val volume = if (videoAdPlayback?.isMuted == true) 0f else 1f
                        omidVisibilityTracker?.videoPrepared(durationMillis / 1000, volume)
                    }

                    VideoAdEventType.RESUMED -> {
                        videoLifecycleCallbacks?.onPlay()
                        qoeEventTracker?.startTracking()
                        omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_RESUME)
                    }

                    VideoAdEventType.PAUSED -> {
                        videoLifecycleCallbacks?.onPause()
                        qoeEventTracker?.trackingPauseEvent()
                        omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_PAUSE)
                    }

                    // A user pause is saved with play intent false, so a later render does not
                    // auto-play.
                    VideoAdEventType.PAUSE_CLICKED -> withApplicableVideo { _: VideoAdsManager, playback: OutStreamVideoAdPlayback ->
                        lastAdProgress = playback.adProgress
                        lastMuted = playback.isMuted
                        lastPlayWhenReady = false
                        lastEnded = playback.isEnded
                    }
                    // A user resume lifts the time limit for good. The recompute that follows sets
                    // it back to Int.MAX_VALUE.
                    VideoAdEventType.RESUME_CLICKED -> {
                        lastPlayWhenReady = true
                        ignorePlaybackRestriction.set(true)
                        updatePlaybackRestrictionMillis()
                    }

                    VideoAdEventType.REWIND_CLICKED -> {
                        lastPlayWhenReady = true
                    }

                    VideoAdEventType.MUTED -> {
                        videoLifecycleCallbacks?.onMute(true)
                        omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_VOLUME_CHANGE, 0f)
                    }

                    VideoAdEventType.UNMUTED -> {
                        videoLifecycleCallbacks?.onMute(false)
                        omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_VOLUME_CHANGE, 1f)
                    }

                    VideoAdEventType.FIRST_QUARTILE -> omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_1Q)
                    VideoAdEventType.MID_POINT -> omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_MID)
                    VideoAdEventType.THIRD_QUARTILE -> omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_3Q)
                    // The saved progress is reset, so a later render starts from the beginning.
                    // OMID gets the completion event and then its tracker is finished.
                    VideoAdEventType.COMPLETED -> {
                        lastPlayWhenReady = false
                        lastAdProgress = VideoProgressUpdate.NOT_READY
                        videoLifecycleCallbacks?.onEnd()
                        qoeEventTracker?.trackingCompleteEvent()
                        omidVisibilityTracker?.videoEvent(OmidVideoEventType.VD_COMPLETE)
                        disableOmidVisibilityTracker()
                    }

                    VideoAdEventType.AD_CLICKED -> onAdClicked()
                    // This is the fallback click for the main_video link. It tries curl and then
                    // furl with blank entries dropped. Trackers fire and the click is reported
                    // only when the handler accepts. With no link, the event is ignored.
                    VideoAdEventType.AD_CLICKED_BUT_NOT_WORK -> {
                        val linkableResource = resolvedAd.getLinkableResource("main_video")
                        val link = linkableResource?.link
                            ?: return@addAdEventListener

                        if (clickHandler.handleClick(
                                context,
                                *CollectionUtils.toNotBlankStringList(link.curl, link.furl).toTypedArray()
                            )
                        ) {
                            SimpleEventReporter.track(link.trackers)
                            onAdClicked()
                        }
                    }

                    else -> Unit
                }
            }

            // The load timeout comes from the request extra "video_load_timeout" and defaults to
            // 8000 ms.
            adsManager.initialize(
                renderingOptions = VideoAdsRenderingOptions(
                    adOverlayViewFactory = adOverlayViewFactory,
                    clickHandler = clickHandler,
                    adLoadTimeoutMillis = videoAdsRequest.extra?.getLong("video_load_timeout") ?: 8000L,
                    focusSkipButtonWhenAvailable = false
                ),
            )
        }

        enableAudioFocusManager()
    }

    /**
     * OnlyWifi samples the network type at call time, so the result can differ between calls.
     */
    private fun calculatePlayWhenReady(behavior: ResolvedAutoPlayBehavior): Boolean {
        return when (behavior) {
            is ResolvedAutoPlayBehavior.None -> false
            is ResolvedAutoPlayBehavior.Always -> true
            is ResolvedAutoPlayBehavior.OnlyWifi ->
                NetworkTypeChangeDetector.getNetworkType() == NetworkType.NETWORK_TYPE_WIFI
        }
    }

    /**
     * After the tracker is finished, the field is cleared so that later events skip OMID through
     * the safe calls.
     */
    private fun disableOmidVisibilityTracker() {
        omidVisibilityTracker?.finishTracking()
        omidVisibilityTracker = null
    }

    /**
     * This does nothing when no tracker exists.
     */
    private fun enableOmidVisibilityTracker(friendlyObstructionViews: Set<View>? = null) {
        omidVisibilityTracker?.let {
            friendlyObstructionViews?.forEachIndexed { i: Int, view: View ->
                it.registerFriendlyObstruction(view, i)
            }
            it.startTracking()
        }
    }

    /**
     * The behavior is read from the provider on every access, so changes show up without caching.
     */
    private val resolvedAutoPlayBehavior: ResolvedAutoPlayBehavior
        get() = videoOptions.autoPlayBehaviorProvider.resolvedAutoPlayBehavior

    /**
     * OMID is finished first, then the playback and the manager are destroyed. Clearing both
     * fields turns every withApplicableVideo block into a no-op.
     */
    private fun releaseVideo() {
        disableOmidVisibilityTracker()
        videoAdPlayback?.destroy()
        videoAdPlayback = null
        videoAdsManager?.destroy()
        videoAdsManager = null
    }

    /**
     * Example: Always, not ignored and on cellular gives autoPlayConfig.timeInMilliSeconds. Wi-Fi,
     * None, OnlyWifi, or a lifted limit all give Int.MAX_VALUE.
     */
    private fun updatePlaybackRestrictionMillis() {
        playbackRestrictionMillis = Int.MAX_VALUE
        if (resolvedAutoPlayBehavior is ResolvedAutoPlayBehavior.Always
            && !ignorePlaybackRestriction.get()
            && NetworkTypeChangeDetector.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI
        ) {
            playbackRestrictionMillis = autoPlayConfig.timeInMilliSeconds
        }
    }

    /**
     * Both fields are copied to locals so the block gets non-null values. The block is skipped
     * silently before render or after release.
     */
    private inline fun withApplicableVideo(block: (VideoAdsManager, OutStreamVideoAdPlayback) -> Unit) {
        val adsManager = videoAdsManager
        val videoPlayback = videoAdPlayback
        if (adsManager != null && videoPlayback != null) {
            block(adsManager, videoPlayback)
        }
    }

    override val aspectRatio: Float
        get() = selectedAd.linearAspectRatio

    /**
     * This is null until render and again after release.
     */
    override val audioFocusManager: AudioFocusManager?
        get() = videoAdPlayback?.audioFocusManager

    override val blurThumbnailImage: Drawable?
        get() = blurThumbnailImageResource?.image?.drawable

    override val mediaType: GfpMediaType
        get() = GfpMediaType.VIDEO

    /**
     * Only play, pause, stop, seekTo and dispatchUserActivationPlayerEvent are gated by the
     * auto-play behavior. The other members always act.
     */
    override val videoController: GfpNativeVideoController =
        object : GfpNativeVideoController() {
            override fun setCallback(callbacks: GfpNativeVideoController.VideoLifecycleCallbacks) {
                videoLifecycleCallbacks = callbacks
            }

            // After a stop, the player is restored and plays only when isVisibleObstacle is false.
            // An ended player is rewound to 0 and resumed. Otherwise it resumes only when
            // isVisibleObstacle is false.
            override fun play() = withApplicableVideoController("play") {
                withApplicableVideo { adsManager, videoPlayback ->
                    when {
                        stopped.compareAndSet(true, false) -> videoPlayback.restore(
                            adsManager,
                            !isVisibleObstacle
                        )

                        videoPlayback.isEnded -> {
                            videoPlayback.seekTo(0)
                            adsManager.resume()
                        }

                        !isVisibleObstacle -> adsManager.resume()
                    }
                }
            }

            // After a stop, the player is restored in a paused state. Otherwise the ended flag is
            // saved and the manager pauses.
            override fun pause() = withApplicableVideoController("pause") {
                withApplicableVideo { adsManager, videoPlayback ->
                    if (stopped.compareAndSet(true, false)) {
                        videoPlayback.restore(adsManager, false)
                    } else {
                        lastEnded = videoPlayback.isEnded
                        adsManager.pause()
                    }
                }
            }

            // The stopped flag stays set until the next controller play or pause consumes it.
            override fun stop() = withApplicableVideoController("stop") {
                withApplicableVideo { adsManager, videoPlayback ->
                    stopped.set(true)
                    lastEnded = videoPlayback.isEnded
                    videoPlayback.stop(adsManager)
                }
            }

            override fun mute(muted: Boolean) {
                videoAdPlayback?.mute(muted)
            }

            // Without a player, this reports the last saved mute state.
            override fun isMuted(): Boolean {
                return videoAdPlayback?.isMuted ?: lastMuted
            }

            override fun isPlaying(): Boolean {
                return videoAdPlayback?.isPlaying ?: false
            }

            override fun dispatchUserActivationPlayerEvent(event: PlayerEvent) = withApplicableVideoController("dispatchUserActivationPlayerEvent") {
                withApplicableVideo { adsManager, _ ->
                    adsManager.currentAdControllerView?.dispatchEvent(event)
                }
            }

            // Without a player, this reports NOT_READY.
            override val adProgress: VideoProgressUpdate
                get() = videoAdPlayback?.adProgress ?: VideoProgressUpdate.NOT_READY

            override fun seekTo(positionMillis: Long) = withApplicableVideoController("seekTo") {
                videoAdPlayback?.seekTo(positionMillis)
            }

            // Direct control is only allowed when the SDK does not manage auto play itself.
            private inline fun withApplicableVideoController(functionName: String, block: () -> Unit) {
                // Only None runs the block. Every other behavior logs a warning and drops the
                // call.
                when (resolvedAutoPlayBehavior) {
                    ResolvedAutoPlayBehavior.None -> block()
                    else -> NasLogger.w(
                        "GfpNativeVideoController",
                        "GfpNativeVideoController.$functionName() can only be processed when GfpNativeVideoOptions.autoPlayBehavior is set to AutoPlayBehavior.None"
                    )
                }
            }
        }

    /**
     * The limit is recomputed first. A playing behavior only updates the saved intent for the next
     * render and leaves the current player as it is.
     */
    override fun onChangeAutoPlayBehaviorInternal(
        old: ResolvedAutoPlayBehavior,
        new: ResolvedAutoPlayBehavior
    ) {
        updatePlaybackRestrictionMillis()

        val playWhenReady = calculatePlayWhenReady(resolvedAutoPlayBehavior)
        if (playWhenReady) {
            lastPlayWhenReady = true
            // The flag is cleared so that render starts the next player with adWillAutoPlay taken
            // from lastPlayWhenReady.
            autoPaused.set(false)
        } else {
            autoPaused.set(false)
            // If lastPlayWhenReady is true, the argument is false, so the saved intent is kept. If
            // it is false, the intent is refreshed from the player.
            pause(lastPlayWhenReady.not())
        }
    }

    /**
     * The player's position, mute and ended state are saved before pausing. The play intent is
     * saved only when requested, so resume can later tell whether to restart.
     */
    override fun pause(updatePlayWhenReady: Boolean) {
        withApplicableVideo { adsManager, videoPlayback ->
            if (updatePlayWhenReady) {
                lastPlayWhenReady = videoPlayback.playWhenReady
            }
            lastAdProgress = videoPlayback.adProgress
            lastMuted = videoPlayback.isMuted
            lastEnded = videoPlayback.isEnded

            adsManager.pause()
        }
    }

    /**
     * The player resumes only if the saved intent was to play.
     */
    override fun resume() {
        withApplicableVideo { adsManager, _ ->
            if (lastPlayWhenReady) {
                adsManager.resume()
            }
        }
    }

    /**
     * This runs only under AutoPlayBySdk. A non-null forcePlayWhenReady overrides the saved
     * intent.
     */
    override fun restore(forcePlayWhenReady: Boolean?) {
        withAutoPlayBySdk { autoPlayBehavior ->
            val playWhenReady = forcePlayWhenReady ?: lastPlayWhenReady

            when (autoPlayBehavior.leftApplicationBehavior) {
                LeftApplicationBehavior.USE_PAUSE_RESUME -> {
                    // Under pause/resume, nothing happens unless play is wanted. In that case
                    // autoPaused is cleared before resuming.
                    if (playWhenReady) {
                        autoPaused.set(false)
                        resume()
                    }
                }

                // If play is forced off while the saved intent was to play, autoPaused is set so
                // the next render does not auto-play. The player is then restored with the chosen
                // intent.
                LeftApplicationBehavior.USE_SUSPEND_RESTORE -> withApplicableVideo { adsManager, videoPlayback ->
                    if (!playWhenReady && lastPlayWhenReady) {
                        autoPaused.set(true)
                    }
                    videoPlayback.restore(adsManager, playWhenReady)
                }
            }
        }
    }

    /**
     * This runs only under AutoPlayBySdk. Pause/resume marks autoPaused and pauses while saving
     * the play intent. Suspend/restore saves position, mute and ended state and suspends the
     * player through the manager.
     */
    override fun suspend() = withAutoPlayBySdk { autoPlayBehavior ->
        when (autoPlayBehavior.leftApplicationBehavior) {
            LeftApplicationBehavior.USE_PAUSE_RESUME -> {
                autoPaused.set(true)
                pause(true)
            }

            LeftApplicationBehavior.USE_SUSPEND_RESTORE -> withApplicableVideo { adsManager, videoPlayback ->
                lastAdProgress = videoPlayback.adProgress
                lastMuted = videoPlayback.isMuted
                lastEnded = videoPlayback.isEnded
                videoPlayback.suspend(adsManager)
            }
        }
    }

    /**
     * The superclass handles the click first, then OMID records it.
     */
    override fun onAdClicked() {
        super.onAdClicked()
        invokeOmidClick()
    }

    /**
     * The impression reaches OMID only while a tracker exists, which is after LOADED and before
     * completion, error or release.
     */
    override fun onAdImpression() {
        NasLogger.d(LOG_TAG, "onAdImpression")
        omidVisibilityTracker?.impression()
    }

    internal fun invokeOmidClick() {
        NasLogger.d(LOG_TAG, "invokeOmidClick")
        omidVisibilityTracker?.videoEvent(OmidVideoEventType.CLICK)
    }

    /**
     * Any behavior that is not AutoPlayBySdk skips the block.
     */
    private inline fun withAutoPlayBySdk(block: (ResolvedAutoPlayBehavior.AutoPlayBySdk) -> Unit) {
        val autoPlayBySdk = resolvedAutoPlayBehavior as? ResolvedAutoPlayBehavior.AutoPlayBySdk
        if (autoPlayBySdk != null) block(autoPlayBySdk)
    }

    /**
     * Callbacks and the view reference are dropped, QoE is destroyed, and the player is released.
     * The saved last* state is kept, so a later render resumes from it.
     */
    override fun unrender() {
        super.unrender()
        videoLifecycleCallbacks = null
        outStreamVideoView = null

        qoeEventTracker?.destroy()
        qoeEventTracker = null

        releaseVideo()
        videoAdPlayback = null
    }

    companion object {
        /**
         * This is the obstruction color passed to playback when overlay dimming is enabled.
         * Color.parseColor reads it as ARGB.
         */
        private const val DIMMED_COLOR = "#14000000"

        private val LOG_TAG = OutStreamVideoRenderer::class.java.simpleName
    }
}
