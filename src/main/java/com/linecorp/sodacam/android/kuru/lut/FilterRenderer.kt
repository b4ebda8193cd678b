/*
 * Routes the chosen filter down one of two paths: a plain lookup table applied by the Kuru render
 * chain, or a sticker-based filter run by LutStickerRenderer, whose sticker chain draws over the
 * camera texture. Strength follows the same split: blendPercent on the render chain, or a value
 * handed to the sticker renderer. renderParam and kuruRenderChainWrapper are lateinit and must be
 * supplied through setRenderParam and setKuruRenderChainWrapper before setFilter, setFilterPower,
 * setCameraFront or setDistortionEnabled run. setKuruEngineParam builds the sticker chain that
 * initFilterChain, onOutputSizeChanged, draw and stickerRelease then act on.
 */
package com.linecorp.sodacam.android.kuru.lut

import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import java.nio.FloatBuffer

class FilterRenderer(mode: Mode) {
    lateinit var makeupParam: KuruRenderChainWrapper.MakeupParam
    private lateinit var renderParam: KuruRenderChainWrapper.RenderParam

    var lutStickerRenderer: LutStickerRenderer = LutStickerRenderer(mode)
    private lateinit var kuruRenderChainWrapper: KuruRenderChainWrapper
    /**
     * Set by clearFilter and reset by setFilter; while true, setCameraFront leaves the render
     * chain's lookup path as it is.
     */
    var skipToDrawFilter: Boolean = false

    /**
     * Starts at the original filter, so setCameraFront called before any setFilter still has a
     * model to read a path from.
     */
    var currentFilterModel: LutFilterModel = LutFilterModelManager.INSTANCE.getOriginalFilter()

    fun clearFilter() {
        this.skipToDrawFilter = true
        stickerRelease()
    }

    /**
     * Returns the sticker chain's output texture when a sticker is active, otherwise the input
     * texture unchanged, because plain lookup filters are applied inside the render chain rather
     * than here.
     */
    fun draw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        return if (isStickerActivity()) {
            val drawId = lutStickerRenderer.stickerFilterChain.onDraw(textureId, cubeBuffer, textureBuffer)
            KuruEngine.StickerConfig.endOfConfig()
            drawId;
        } else {
            textureId
        }
    }

    fun isStickerActivity(): Boolean {
        return lutStickerRenderer.activity
    }

    fun initFilterChain() {
        lutStickerRenderer.stickerFilterChain.init()
    }

    fun onOutputSizeChanged(width: Int, height: Int) {
        lutStickerRenderer.stickerFilterChain.onOutputSizeChanged(width, height)
    }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        lutStickerRenderer.aspectRatioType = aspectRatioType
    }

    fun setCameraFront(isFront: Boolean) {
        // A sticker filter is not switched on camera change here; only plain filters reload their
        // path, which differs between front and back cameras.
        if (lutStickerRenderer.isSticker || skipToDrawFilter) {
            return
        }

        currentFilterModel.getLutPath(isFront).apply {
            renderParam.lutType = KuruRenderChainWrapper.RenderParam.LutType.PRE_LUT
            kuruRenderChainWrapper.setLutPath(this)
        }
    }

    fun setDistortionEnabled(enabled: Boolean) {
        kuruRenderChainWrapper.setRenderParam(renderParam)
        lutStickerRenderer.setDistortionEnabled(enabled)
    }

    fun setFilter(lutFilterModel: LutFilterModel, isFront: Boolean) {
        skipToDrawFilter = false
        // The old sticker is released before its model is replaced; the release clears
        // localStickerModel only while the render chain is valid.
        lutStickerRenderer.release()

        lutStickerRenderer.localStickerModel = lutFilterModel.localStickerModel
        currentFilterModel = lutFilterModel
        // Runs after localStickerModel is assigned, so the isSticker check inside it is made with
        // the new model in place.
        setFilterPower(lutFilterModel)

        if (lutStickerRenderer.isSticker) {
            // NO_LUT stops the render chain from applying a lookup table of its own underneath the
            // sticker's output.
            renderParam.lutType = KuruRenderChainWrapper.RenderParam.LutType.NO_LUT
            kuruRenderChainWrapper.setRenderParam(renderParam)
            lutStickerRenderer.setLutFilter()
        } else {
            lutFilterModel.getLutPath(isFront).apply {
                renderParam.lutType = KuruRenderChainWrapper.RenderParam.LutType.PRE_LUT
                kuruRenderChainWrapper.setLutPath(this)
            }
        }
    }

    fun setFilterPower(lutFilterModel: LutFilterModel) {
        lutFilterModel.filterPower.run {
            if (lutStickerRenderer.isSticker) {
                lutStickerRenderer.setFilterPower(this)
            } else {
                this@FilterRenderer.renderParam.blendPercent = this
                kuruRenderChainWrapper.setRenderParam(this@FilterRenderer.renderParam)
            }
        }
    }

    fun setKuruEngineParam(kuruEngineParam: KuruEngineParam) {
        // A new chain instance replaces the previous one; later initFilterChain and
        // onOutputSizeChanged calls act on this new instance.
        lutStickerRenderer.stickerFilterChain = StickerFilterChain(kuruEngineParam)
    }

    fun setKuruEngineWrapper(kuruEngineWrapper: KuruEngineWrapper) {
        lutStickerRenderer.kuruEngineWrapper = kuruEngineWrapper
    }

    fun setKuruRenderChainWrapper(kuruRenderChainWrapper: KuruRenderChainWrapper) {
        this.kuruRenderChainWrapper = kuruRenderChainWrapper
        // Both renderers hold the same wrapper, so settings pushed by either reach one render
        // chain.
        lutStickerRenderer.kuruRenderChainWrapper = kuruRenderChainWrapper
    }

    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        // The same RenderParam object is handed on, so changes made to it by either class, such as
        // lutType or blendPercent, are seen by both.
        this.renderParam = renderParam
        lutStickerRenderer.setRenderParam(renderParam)
    }

    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        lutStickerRenderer.setSceneRenderConfig(sceneRenderConfig)
    }

    fun stickerRelease() {
        lutStickerRenderer.release()
        // Releases the sticker first, then destroys the chain that drew it.
        lutStickerRenderer.stickerFilterChain.destroy()
    }
}
