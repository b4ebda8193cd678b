/*
 * Base class for sticker renderers: it holds the filter chain, the Kuru render chain and engine
 * wrappers (all lateinit, so they must be assigned before use), plus the current sticker model.
 * Setting aspectRatioType records whether the new type keeps the same camera ratio as the previous
 * one, and loadJson reads that flag to decide whether to push the ratio into the engine camera
 * config before marking the renderer active. release clears the active flag. setEnableTapTrigger
 * pushes the sticker's Kuru and scene configs to the engine, lowering the tap trigger count to 1
 * when disabled.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.sodacam.android.camera.model.AspectRatioType

abstract class StickerRenderer {
    lateinit var stickerFilterChain: StickerFilterChain
    lateinit var kuruRenderChainWrapper: KuruRenderChainWrapper
    lateinit var kuruEngineWrapper: KuruEngineWrapper
    var localStickerModel: SodaSticker? = null
    var listener: Listener? = null

    val isSticker: Boolean
        get() = this.localStickerModel != null

    /**
     * Holds the previous type's useSameCameraRatio result for the new type; the first assignment,
     * when there is no previous type, yields false.
     */
    private var useSameCameraRatio: Boolean = false
    var aspectRatioType: AspectRatioType? = null
        set(value) {
            useSameCameraRatio = field?.useSameCameraRatio(value) ?: false
            field = value
        }
    var activity: Boolean = false

    /**
     * Subclasses override this and should call super so that activity is set.
     */
    open fun loadJson() {
        if (useSameCameraRatio) {
            setCameraConfig()
        }
        activity = true
    }

    open fun release() {
        activity = false
    }

    fun setCameraConfig() {
        when (aspectRatioType) {
            AspectRatioType.ONE_TO_ONE -> kuruEngineWrapper.cameraConfig.aspectRatio = AspectRatio.ONE_TO_ONE.ordinal // 1x1카메라
            AspectRatioType.THREE_TO_FOUR -> kuruEngineWrapper.cameraConfig.aspectRatio = AspectRatio.THREE_TO_FOUR.ordinal // 3x4카메라
            // FULL uses the 9:16 engine ratio. A null type or any other value returns without
            // touching the camera config. The engine receives the AspectRatio enum ordinal, so it
            // relies on that enum's order.
            AspectRatioType.NINE_TO_SIXTEEN, AspectRatioType.FULL -> kuruEngineWrapper.cameraConfig.aspectRatio = AspectRatio.NINE_TO_SIXTEEN.ordinal // 9x16카메라
            else -> return
        }
    }

    fun setEnableTapTrigger(enable: Boolean) {
        // Returns early when there is no sticker model or it has no downloaded sticker.
        val downloadedSticker = this.localStickerModel?.downloadedSticker ?: return
        val stickerId = downloadedSticker.stickerId
        if (!downloadedSticker.hasTouch() || stickerId <= 0) {
            return
        }
        // Saves the count before any override and falls back to 1 when the scene config is
        // missing, so it can be restored afterwards.
        val tapTriggerCount = this.localStickerModel?.downloadedSticker?.sceneConfig?.tapTriggerCount ?: 1
        // When disabled, the count is forced to 1 only while the configs are pushed to the engine.
        if (!enable) {
            downloadedSticker.sceneConfig.tapTriggerCount = 1
        }
        KuruEngineWrapper.setKuruConfig(this.localStickerModel?.kuruConfig)
        KuruEngineWrapper.setSceneConfig(downloadedSticker.sceneConfig)
        // Restores the saved count so the sticker model keeps its own value.
        downloadedSticker.sceneConfig.tapTriggerCount = tapTriggerCount
    }

    interface Listener {
        fun loadJson(localStickerModel: StickerModel?)
        fun isFirstRendered(hasUgcMakeup: Boolean)
    }
}
