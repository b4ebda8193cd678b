/*
 * Acts as a front for one StyleStickerRenderer, passing on engine wrappers, render parameters, the
 * listener, aspect ratio and slider powers, and building its filter chain from the engine
 * parameters. setStyle releases the previous style, installs the item's current sticker, applies
 * powers chosen by content type, then has the sticker renderer load it. draw runs the style only
 * while the sticker renderer is active and styleEnabled is true; otherwise it returns the input
 * texture id unchanged. setKuruEngineParam, setKuruRenderChainWrapper and setRenderParam must run
 * before setStyle, because release and setStyle read what they store.
 */
package com.linecorp.sodacam.android.kuru.style

import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import unnamed.StyleStickerModel
import java.nio.FloatBuffer

class StyleRenderer(
    private val mode: Mode
) {
    /**
     * Owned sticker renderer; every setter and draw call below is forwarded to it.
     */
    val styleStickerRenderer = StyleStickerRenderer(mode)
    private lateinit var kuruRenderChainWrapper: KuruRenderChainWrapper
    /**
     * Lets callers skip the style in draw without releasing the loaded sticker.
     */
    var styleEnabled = true
    private lateinit var renderParam: KuruRenderChainWrapper.RenderParam
    lateinit var makeupParam: KuruRenderChainWrapper.MakeupParam

    fun release() {
        styleStickerRenderer.release()
    }

    fun onOutputSizeChanged(width: Int, height: Int) {
        styleStickerRenderer.onOutputSizeChanged(width, height)
    }

    /** KuruRenderChainWrapper */
    fun setKuruRenderChainWrapper(kuruRenderChainWrapper: KuruRenderChainWrapper) {
        this.kuruRenderChainWrapper = kuruRenderChainWrapper
        styleStickerRenderer.kuruRenderChainWrapper = kuruRenderChainWrapper
    }

    /** RenderParam of KuruRenderChainWrapper */
    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        this.renderParam = renderParam
        styleStickerRenderer.setRenderParam(renderParam)
    }

    /** KuruEngineWrapper */
    // It must be configured and then called to updateKuruConfig of KuruEngineWrapper
    fun updateKuruConfig(kuruEngineWrapper: KuruEngineWrapper) {
        // With no sticker loaded there is no config to push, so the engine is left unchanged.
        val sticker = styleStickerRenderer.localStickerModel ?: return
        kuruEngineWrapper.updateStickerConfig(
            sticker.sceneConfig,
            sticker.kuruConfig,
            mode.convertToStickerCategoryType().title
        )
    }
    fun setKuruEngineWrapper(kuruEngineWrapper: KuruEngineWrapper) {
        styleStickerRenderer.kuruEngineWrapper = kuruEngineWrapper
    }

    // to render of KuruEngineWrapper
    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        styleStickerRenderer.setSceneRenderConfig(sceneRenderConfig)
    }

    /** KuruEngineParam */
    // It must be set before the call of setStyle.
    fun setKuruEngineParam(kuruEngineParam: KuruEngineParam) {
        styleStickerRenderer.stickerFilterChain = StickerFilterChain(kuruEngineParam)
    }

    /** Listener */
    fun setStickerRenderListener(listener: StickerRenderer.Listener) {
        styleStickerRenderer.listener = listener
    }

    /** Style */
    fun setStyle(
        item: StyleStickerModel,
        makeupPower: Float,
        filterPower: Float,
        kiraKiraPower: Float,
        effectPower: Float,
        freePower: Float,
        sliderSettingsPower: Array<Float>?
    ) {
        // Drops the previous sticker, filter chain state and snapshot buffer, but only when the
        // chain wrapper is valid; otherwise the old state stays in place.
        styleStickerRenderer.release()
        // Must be assigned after release, which clears it, and before the powers and setStyle,
        // which read it.
        styleStickerRenderer.localStickerModel = item.getCurrentSticker()
        // Powers are applied only for SODA_STYLE content; other content types load with whatever
        // property values the engine already holds.
        when (item.getContentType()) {
            SodaStickerContentType.SODA_STYLE -> {
                val currentSticker = item.getCurrentSticker()
                // A sticker with its own slider settings takes one array of per-slider powers in
                // place of the five separate powers.
                if (currentSticker?.hasSliderSetting() == true) {
                    setSliderSettingsPower(sliderSettingsPower)
                } else {
                    setFilterPower(filterPower)
                    setMakeupPower(makeupPower)
                    setKiraKiraPower(kiraKiraPower)
                    setEffectPower(effectPower)
                    setFreePower(freePower)
                }
            }
            else -> Unit
        }
        // The powers above run before this call, which sets isFirstRender back to true, so they
        // see the value left by the previous style.
        styleStickerRenderer.setStyle()
    }

    fun isStickerActivity(): Boolean {
        return styleStickerRenderer.activity
    }

    /** Setter */
    fun setFilterPower(power: Float) {
        styleStickerRenderer.setFilterPower(power)
    }

    fun setMakeupPower(power: Float) {
        styleStickerRenderer.setMakeUpPower(power)
    }

    fun setKiraKiraPower(power: Float) {
        styleStickerRenderer.setKiraKiraPower(power)
    }

    fun setEffectPower(power: Float) {
        styleStickerRenderer.setEffectPower(power)
    }

    fun setFreePower(power: Float) {
        styleStickerRenderer.setFreePower(power)
    }

    /** SetterEx */
    fun setSliderSettingsPower(powers: Array<Float>?) {
        // A null array becomes an empty FloatArray, so the engine still receives an empty _sliders
        // array instead of the call being skipped.
        styleStickerRenderer.setSliderSettingsPower(
            powers?.toFloatArray() ?: floatArrayOf()
        )
    }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        styleStickerRenderer.aspectRatioType = aspectRatioType
    }

    fun setEnableTapTrigger(enable: Boolean) {
        styleStickerRenderer.setEnableTapTrigger(enable)
    }

    /** Render & Method */
    fun initFilterChain() {
        // The chain exists only after setKuruEngineParam has built it.
        styleStickerRenderer.stickerFilterChain.init()
    }

    fun draw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        var result = textureId

        if (isStickerActivity() && styleEnabled) {
            // Must come before the chain draws so the unprocessed input is captured on the first
            // frame; draw may return that capture in place of its own output.
            styleStickerRenderer.snapshotInput(textureId, cubeBuffer, textureBuffer)
            result = styleStickerRenderer.draw(result, cubeBuffer, textureBuffer)
        }

        return result
    }
}
