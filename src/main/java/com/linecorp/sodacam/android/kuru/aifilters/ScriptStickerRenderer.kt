/*
 * Holds a StyleStickerRenderer for one Mode and hands it every setting it receives (listener,
 * aspect ratio, render parameters, engine wrappers, powers, scene config and output size),
 * exposing a single draw entry point for the frame pipeline. draw either returns the given texture
 * id or the id drawn by the style renderer, depending on the sticker's activity and the enabled
 * flag. Loading a sticker re-enables drawing and syncs the engine wrapper's sticker config, and
 * release disables drawing again.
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

/**
 * Keeps the same call contract as IphoneModeRenderer, so the two can be driven through identical
 * setup and draw sequences.
 */
class ScriptStickerRenderer(
    private val mode: Mode,
) {

    val styleStickerRenderer: StyleStickerRenderer = StyleStickerRenderer(mode)

    private var kuruRenderChainWrapper: KuruRenderChainWrapper? = null

    private var renderParam: KuruRenderChainWrapper.RenderParam? = null

    /**
     * Gates draw together with the style renderer's activity; false after release, true again once
     * setSticker runs.
     */
    var enabled: Boolean = true

    fun setStickerRenderListener(listener: StickerRenderer.Listener) {
        styleStickerRenderer.listener = listener
    }

    /**
     * Skipped when localStickerModel is null; otherwise pushes that model's scene and engine
     * config under the category title that mode maps to.
     */
    fun updateKuruConfig(kuruEngineWrapper: KuruEngineWrapper) {
        styleStickerRenderer.localStickerModel?.also {
            kuruEngineWrapper.updateStickerConfig(
                it.sceneConfig,
                it.kuruConfig,
                mode.convertToStickerCategoryType().title
            )
        }
    }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        styleStickerRenderer.aspectRatioType = aspectRatioType
    }

    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        this.renderParam = renderParam
        styleStickerRenderer.setRenderParam(renderParam)
    }

    fun setKuruEngineWrapper(kuruEngineWrapper: KuruEngineWrapper) {
        styleStickerRenderer.kuruEngineWrapper = kuruEngineWrapper
    }

    fun setKuruRenderChainWrapper(kuruRenderChainWrapper: KuruRenderChainWrapper) {
        this.kuruRenderChainWrapper = kuruRenderChainWrapper
        styleStickerRenderer.kuruRenderChainWrapper = kuruRenderChainWrapper
    }

    /**
     * Builds a fresh chain from the engine parameters in place of the old one; it is not
     * initialized here, so initFilterChain has to follow.
     */
    fun setKuruEngineParam(kuruEngineParam: KuruEngineParam) {
        styleStickerRenderer.stickerFilterChain = StickerFilterChain(kuruEngineParam)
    }

    fun setFilterPower(power: Float) {
        styleStickerRenderer.setFilterPower(power)
    }

    fun setStickerPower(power: Float) {
        styleStickerRenderer.setStickerPower(power)
    }

    /**
     * Scene configuration : 씬 정보
     */
    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        styleStickerRenderer.setSceneRenderConfig(sceneRenderConfig)
    }

    fun onOutputSizeChanged(width: Int, height: Int) {
        styleStickerRenderer.onOutputSizeChanged(width, height)
    }

    /**
     * Returns the incoming texture id as it is unless the sticker is active and enabled, so the
     * next stage always receives a usable texture id.
     */
    fun draw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        var nextTextureID = textureId
        if (isStickerActivity() && enabled) {
            // Snapshots the incoming texture first, so the style renderer keeps the frame as it
            // was before the sticker is drawn.
            styleStickerRenderer.snapshotInput(nextTextureID, cubeBuffer, textureBuffer)
            nextTextureID = styleStickerRenderer.draw(nextTextureID, cubeBuffer, textureBuffer)
        }
        return nextTextureID
    }

    fun isStickerActivity(): Boolean {
        return styleStickerRenderer.activity
    }

    /**
     * Order matters: the model is stored first so that setStyle and updateKuruConfig read the new
     * sticker rather than the previous one or null.
     */
    fun setSticker(sodaSticker: SodaSticker, kuruEngineWrapper: KuruEngineWrapper) {
        enabled = true
        styleStickerRenderer.localStickerModel = sodaSticker
        styleStickerRenderer.setStyle()
        updateKuruConfig(kuruEngineWrapper)
    }

    /**
     * Acts on the current chain, meaning the one from the most recent setKuruEngineParam if that
     * was called.
     */
    fun initFilterChain() {
        styleStickerRenderer.stickerFilterChain.init()
    }

    /**
     * After release, enabled stays false and draw passes frames through until a new sticker is
     * set.
     */
    fun release() {
        styleStickerRenderer.release()
        enabled = false
    }
}
