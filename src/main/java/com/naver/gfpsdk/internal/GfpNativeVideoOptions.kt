package com.naver.gfpsdk.internal

import com.naver.ads.video.player.ResolvedAdViewGroup
import com.naver.gfpsdk.mediation.QoeTrackingInfo
import java.util.Collections
import java.util.WeakHashMap

/**
 * Immutable set of video playback options for a native ad. Use buildUpon() to derive a changed
 * copy instead of mutating.
 */
data class GfpNativeVideoOptions(
    val autoPlayBehaviorProvider: AutoPlayBehaviorProvider = ResolvedAutoPlayBehavior.Always(),
    val backBufferDurationMillis: Int = 0,
    val adOverlayViewFactory: ResolvedAdViewGroup.Factory? = null,
    val maxBitrateKbps: Int = MAX_BITRATE_KBPS_DEFAULT,
    val qoeTrackingInfo: QoeTrackingInfo? = null,
) {

    companion object {
        /**
         * Default for maxBitrateKbps, in kilobits per second. Both the constructor default and the
         * no-arg Builder use it.
         */
        const val MAX_BITRATE_KBPS_DEFAULT = 800
        const val CACHE_SIZE_MB_DEFAULT = 100
    }

    /**
     * The Builder starts from all five current values, so build() with no setter calls gives an
     * equal instance. The provider reference is shared, not copied, so a DynamicAutoPlayBehavior
     * stays the same object in both.
     */
    fun buildUpon(): Builder {
        return Builder(this)
    }

    /**
     * Consumers read resolvedAutoPlayBehavior instead of checking the concrete type. A resolved
     * behavior returns itself; a dynamic one returns whatever was set last.
     */
    sealed interface AutoPlayBehaviorProvider {
        val resolvedAutoPlayBehavior: ResolvedAutoPlayBehavior
    }

    /**
     * The class for dynamic autoPlay behavior switching.
     * If GfpNativeVideoOptions is created with this class, AutoPlayBehavior can be changed dynamically for the loaded native ad.
     *
     * ```kotlin
     *     val dynamicAutoPlayBehavior = GfpNativeVideoOptions.DynamicAutoPlayBehavior(
     *         GfpNativeVideoOptions.ResolvedAutoPlayBehavior.Always(LeftApplicationBehavior.USE_PAUSE_RESUME)
     *     )
     *     val videoOptions = GfpNativeVideoOptions(
     *         autoPlayBehaviorProvider = dynamicAutoPlayBehavior,
     *         ...
     *     )
     *
     *     nativeAdLoader.loadAd(options)
     *
     *     // Dynamically change the AutoPlayBehavior.
     *     val newVideoAutoPlayOptions =
     *         GfpNativeVideoOptions.ResolvedAutoPlayBehavior.OnlyWifi(LeftApplicationBehavior.USE_PAUSE_RESUME)
     *     dynamicAutoPlayBehavior.updateAutoPlayBehavior(newVideoAutoPlayOptions)
     * ```
     * When loading an ad after changing AutoPlayBehavior,
     * AutoPlayBehavior of GfpNativeVideoOptions just before loading a Native Ad is applied to the loaded native ad.
     */
    class DynamicAutoPlayBehavior(
        initialResolvedAutoPlayBehavior: ResolvedAutoPlayBehavior,
    ) : AutoPlayBehaviorProvider {

        /**
         * Callbacks are held weakly, so registering one does not keep it alive. A callback with no
         * other strong reference may be dropped and never notified. Adding the same callback twice
         * has no effect.
         */
        private val callbacks: MutableSet<OnChangeAutoPlayBehaviorCallback> =
            Collections.newSetFromMap(WeakHashMap())
        /**
         * Only updateAutoPlayBehavior changes this, so every change goes through the notify path.
         */
        override var resolvedAutoPlayBehavior: ResolvedAutoPlayBehavior = initialResolvedAutoPlayBehavior
            private set

        fun addOnChangeAutoPlayBehaviorCallback(callback: OnChangeAutoPlayBehaviorCallback) {
            callbacks.add(callback)
        }

        fun removeOnChangeAutoPlayBehaviorCallback(callback: OnChangeAutoPlayBehaviorCallback) {
            callbacks.remove(callback)
        }

        fun updateAutoPlayBehavior(newResolvedAutoPlayBehavior: ResolvedAutoPlayBehavior) {
            // Compared by value: OnlyWifi and Always are data classes and None is a singleton.
            // Replacing Always(USE_PAUSE_RESUME) with another Always(USE_PAUSE_RESUME) notifies
            // nobody.
            if (resolvedAutoPlayBehavior != newResolvedAutoPlayBehavior) {
                // Captured before the assignment so callbacks get the previous value. When a
                // callback runs, the property already holds the new one.
                val old = resolvedAutoPlayBehavior
                resolvedAutoPlayBehavior = newResolvedAutoPlayBehavior
                for (callback in callbacks) {
                    callback.onChangeAutoPlayBehavior(old, newResolvedAutoPlayBehavior)
                }
            }
        }

        interface OnChangeAutoPlayBehaviorCallback {
            fun onChangeAutoPlayBehavior(
                old: ResolvedAutoPlayBehavior,
                newResolvedAutoPlayBehavior: ResolvedAutoPlayBehavior,
            )
        }
    }

    sealed interface ResolvedAutoPlayBehavior : AutoPlayBehaviorProvider {
        /**
         * Returning this lets a fixed behavior be passed directly wherever a provider is expected,
         * as the constructor default Always() is.
         */
        override val resolvedAutoPlayBehavior: ResolvedAutoPlayBehavior
            get() = this

        /**
         * The ad videos will be PLAYED by the Ads SDK paying attention to the app's life cycle and network state.
         * It uses [leftApplicationBehavior] when external activities are opened.
         * It does not play an ad video when the network state is not [NetworkState.WIFI]
         * or when it is disabled in the app's settings.
         *  @property leftApplicationBehavior Whether to use pause and resume to suspend or restore ad's playback state,
         *  or whether to use retaining player to suspend or restore ad's playback state.
         *  The default value is [LeftApplicationBehavior.USE_SUSPEND_RESTORE].
         *  [LeftApplicationBehavior.USE_PAUSE_RESUME] : SDK performs pause and resume according to activity's life cycle.
         *  [LeftApplicationBehavior.USE_SUSPEND_RESTORE] : SDK retains the player when the activity is stopped and restores the player when the activity is started.
         */
        data class OnlyWifi(
            override val leftApplicationBehavior: LeftApplicationBehavior = LeftApplicationBehavior.USE_SUSPEND_RESTORE,
        ) : AutoPlayBySdk

        /**
         * Default behavior. The ad videos will be PLAYED by the Ads SDK paying attention to the app's life cycle and network state.
         * It uses [leftApplicationBehavior] when external activities are opened.
         * It does not play an ad video when the network state is disabled.
         *  @property leftApplicationBehavior Whether to use pause and resume to suspend or restore ad's playback state,
         *  or whether to use retaining player to suspend or restore ad's playback state.
         *  The default value is [LeftApplicationBehavior.USE_SUSPEND_RESTORE].
         *  [LeftApplicationBehavior.USE_PAUSE_RESUME] : SDK performs pause and resume according to activity's life cycle.
         *  [LeftApplicationBehavior.USE_SUSPEND_RESTORE] : SDK retains the player when the activity is stopped and restores the player when the activity is started.
         */
        data class Always(
            override val leftApplicationBehavior: LeftApplicationBehavior = LeftApplicationBehavior.USE_SUSPEND_RESTORE,
        ) : AutoPlayBySdk

        /**
         * The ad videos will be PLAYED automatically by manually calling at a proper time.
         *
         * When this option is specified, the Ad SDK doesn't play ad videos automatically.
         * You should call [GfpMediaView.startPlay] to start playing ad videos.
         */
        object None : ResolvedAutoPlayBehavior

        /**
         * Interface that defines properties for automatically playing ads video.
         */
        sealed interface AutoPlayBySdk : ResolvedAutoPlayBehavior {
            /**
             * Only SDK-driven behaviors carry this. None has no value because the app starts
             * playback itself.
             */
            val leftApplicationBehavior: LeftApplicationBehavior
        }
    }

    /**
     * Define the action to be used when an external activity is started.
     */
    enum class LeftApplicationBehavior {

        /**
         * The ad's playback state will be suspended or restored using pause and resume.
         */
        USE_PAUSE_RESUME,

        /**
         * The ad's playback state will be suspended or restored using retaining player.
         */
        USE_SUSPEND_RESTORE,
    }

    class Builder {
        private var autoPlayBehaviorProvider: AutoPlayBehaviorProvider
        private var backBufferDurationMillis: Int
        private var adOverlayViewFactory: ResolvedAdViewGroup.Factory?
        private var maxBitrateKbps: Int
        private var qoeTrackingInfo: QoeTrackingInfo?

        constructor() {
            // Defaults are read from a default-constructed instance, so they are defined only
            // once, in the primary constructor.
            val videoOptions = GfpNativeVideoOptions()
            this.autoPlayBehaviorProvider = videoOptions.autoPlayBehaviorProvider
            this.backBufferDurationMillis = videoOptions.backBufferDurationMillis
            this.adOverlayViewFactory = videoOptions.adOverlayViewFactory
            this.maxBitrateKbps = videoOptions.maxBitrateKbps
            this.qoeTrackingInfo = videoOptions.qoeTrackingInfo
        }

        constructor(videoOptions: GfpNativeVideoOptions) {
            this.autoPlayBehaviorProvider = videoOptions.autoPlayBehaviorProvider
            this.backBufferDurationMillis = videoOptions.backBufferDurationMillis
            this.adOverlayViewFactory = videoOptions.adOverlayViewFactory
            this.maxBitrateKbps = videoOptions.maxBitrateKbps
            this.qoeTrackingInfo = videoOptions.qoeTrackingInfo
        }

        /**
         * Set the specified [autoPlayBehaviorProvider] to the Builder.
         */
        fun autoPlayBehaviorProvider(autoPlayBehaviorProvider: AutoPlayBehaviorProvider) = apply {
            this.autoPlayBehaviorProvider = autoPlayBehaviorProvider
        }

        /**
         * Set the specified [backBufferDurationMillis] to the Builder.
         * If nonzero, GfpMediaView will keep back buffer of the given length and data from previously played
         * parts will be available for buffering. If 0, no back buffer is created.
         * Default is 0.
         */
        fun backBufferDurationMillis(backBufferDurationMillis: Int) = apply {
            this.backBufferDurationMillis = backBufferDurationMillis
        }

        /**
         * Set the specified [adOverlayViewFactory] to the Builder.
         */
        fun adOverlayViewFactory(adOverlayViewFactory: ResolvedAdViewGroup.Factory) = apply {
            // The setters take non-null values only. Once set, adOverlayViewFactory and
            // qoeTrackingInfo cannot be cleared back to null through this Builder.
            this.adOverlayViewFactory = adOverlayViewFactory
        }

        /**
         * Set the specified [maxBitrateKbps] to the Builder.
         */
        fun maxBitrateKbps(maxBitrateKbps: Int) = apply {
            this.maxBitrateKbps = maxBitrateKbps
        }

        fun qoeTrackingInfo(qoeTrackingInfo: QoeTrackingInfo) = apply {
            this.qoeTrackingInfo = qoeTrackingInfo
        }

        /**
         * Build an immutable [GfpNativeVideoOptions] using the [autoPlayBehaviorProvider], [backBufferDurationMillis]
         * and [adOverlayViewFactory] that were set via [autoPlayBehaviorProvider], [backBufferDurationMillis] and [adOverlayViewFactory]
         * or default values for unspecified properties.
         */
        fun build() =
            GfpNativeVideoOptions(
                autoPlayBehaviorProvider,
                backBufferDurationMillis,
                adOverlayViewFactory,
                maxBitrateKbps,
                qoeTrackingInfo,
            )
    }
}
