/*
 * Drives a style sticker renderer for AI edit rendering. Most setters forward straight to it, and
 * draw runs it only when a sticker is active and this renderer is enabled, otherwise handing back
 * the input texture unchanged. Setting a sticker re-enables drawing and pushes the sticker's
 * configs to the engine, while release turns drawing off until the next sticker is set.
 */
package com.linecorp.sodacam.android.kuru.aifilters

import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.kuru.style.StyleStickerRenderer
import java.nio.FloatBuffer

class EditAiRenderer(private val mode: Mode) {

    val styleStickerRenderer = StyleStickerRenderer(mode)

    private var kuruRenderChainWrapper: KuruRenderChainWrapper? = null
    private var renderParam: KuruRenderChainWrapper.RenderParam? = null

    /**
     * Cleared by release and set again by setSticker; draw checks it together with the style
     * renderer's activity flag.
     */
    var enabled = true

    /**
     * Returns the texture id to use downstream: the style renderer's output when a sticker is
     * active and drawing is enabled, otherwise the input id. For example, an input of 5 comes back
     * as 5 after release.
     */
    fun draw(texture: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        var textureId = texture

        if (isStickerActivity() && enabled) {
            // The snapshot is taken from the input texture before draw replaces textureId with the
            // output id.
            styleStickerRenderer.snapshotInput(textureId, cubeBuffer, textureBuffer)
            textureId = styleStickerRenderer.draw(textureId, cubeBuffer, textureBuffer)
        }
        return textureId
    }

    fun initFilterChain() {
        styleStickerRenderer.stickerFilterChain.init()
    }

    fun isStickerActivity() = styleStickerRenderer.activity

    fun onOutputSizeChanged(width: Int, height: Int) {
        styleStickerRenderer.onOutputSizeChanged(width, height)
    }

    /**
     * Draw passes later frames through untouched from here on, until setSticker enables drawing
     * again.
     */
    fun release() {
        styleStickerRenderer.release()
        enabled = false
    }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        styleStickerRenderer.aspectRatioType = aspectRatioType
    }

    fun setFilterPower(value: Float) {
        styleStickerRenderer.setFilterPower(value)
    }

    /**
     * Each call builds a new filter chain from the parameters and replaces the previous one;
     * initFilterChain initializes whichever chain is current, so call it after a replacement.
     */
    fun setKuruEngineParam(kuruEngineParam: KuruEngineParam) {
        val stickerFilterChain = StickerFilterChain(kuruEngineParam)
        styleStickerRenderer.stickerFilterChain = stickerFilterChain
    }

    fun setKuruEngineWrapper(engine: KuruEngineWrapper) {
        styleStickerRenderer.kuruEngineWrapper = engine
    }

    fun setKuruRenderChainWrapper(kuruRenderChainWrapper: KuruRenderChainWrapper) {
        this.kuruRenderChainWrapper = kuruRenderChainWrapper
        styleStickerRenderer.kuruRenderChainWrapper = kuruRenderChainWrapper
    }

    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        this.renderParam = renderParam
        styleStickerRenderer.setRenderParam(renderParam)
    }

    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        styleStickerRenderer.setSceneRenderConfig(sceneRenderConfig)
    }

    /**
     * The sticker model is stored before setStyle and updateKuruConfig, because updateKuruConfig
     * reads the model back from the style renderer to build the engine config.
     */
    fun setSticker(sodaSticker: SodaSticker, kuruEngineWrapper: KuruEngineWrapper) {
        enabled = true
        styleStickerRenderer.localStickerModel = sodaSticker
        styleStickerRenderer.setStyle()
        updateKuruConfig(kuruEngineWrapper)
    }

    fun setStickerPower(power: Float) {
        styleStickerRenderer.setStickerPower(power)
    }

    fun setStickerRenderListener(stickerRenderListener: StickerRenderer.Listener) {
        styleStickerRenderer.listener = stickerRenderListener
    }

    /**
     * Does nothing while no sticker model is stored; otherwise sends its scene and kuru configs
     * plus the category title derived from this renderer's mode.
     */
    fun updateKuruConfig(engine: KuruEngineWrapper) {
        val sticker = styleStickerRenderer.localStickerModel
        sticker?.let {
            engine.updateStickerConfig(
                sticker.sceneConfig,
                sticker.kuruConfig,
                mode.convertToStickerCategoryType().title
            )
        }
    }
}
