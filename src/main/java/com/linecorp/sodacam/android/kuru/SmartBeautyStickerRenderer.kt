/*
 * Draws one fixed sticker, loaded from the style/smart_beauty asset folder, over an input texture.
 * The filter chain and the Kuru wrappers live on an inner StickerRenderer, so the three setters
 * must run first. After that, initFilterChain and onOutputSizeChanged prepare the chain.
 * setSticker loads the JSON, pushes the Kuru and scene configs, and binds the sticker to the
 * chain. draw sends the texture through the chain while the renderer is active and otherwise
 * returns the input id.
 */
package com.linecorp.sodacam.android.kuru

import androidx.compose.runtime.internal.StabilityInferred

import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer

import java.nio.FloatBuffer

@StabilityInferred(parameters = 0)
class SmartBeautyStickerRenderer(private val mode: Mode) {

    val stickerModel: AssetStickerModel =
        AssetStickerModel()
            .setFolderPathAndLoadJson("style/smart_beauty")

    private val stickerRenderer = object : StickerRenderer() {
        override fun loadJson() {
            super.loadJson()
            // Fills the downloaded sticker with its folder path before the configs below are read
            // from the same model.
            stickerModel.downloadedSticker?.populate(stickerModel.getFolderPath())
            KuruEngineWrapper.setKuruConfig(localStickerModel?.kuruConfig)
            localStickerModel?.downloadedSticker?.sceneConfig?.let { config ->
                KuruEngineWrapper.setSceneConfig(config)
            }
        }

        fun setStyle() {
            loadJson()
            localStickerModel?.let { sticker ->
                stickerFilterChain.setSticker(
                    sticker,
                    sticker,
                    this@SmartBeautyStickerRenderer.mode.convertToStickerCategoryType().title,
                )
            }
        }

        override fun release() {
            // Teardown runs only while the render chain wrapper is valid; otherwise the chain and
            // the local model are kept.
            if (kuruRenderChainWrapper.isValid()) {
                super.release()
                stickerFilterChain.destroy()
                localStickerModel = null
            }
        }
    }

    fun setKuruEngineParam(kuruEngineParam: KuruEngineParam) {
        // Replaces the whole chain, so the later init, resize and draw calls act on this new
        // instance.
        stickerRenderer.stickerFilterChain = StickerFilterChain(kuruEngineParam)
    }

    fun setKuruRenderChainWrapper(kuruRenderChainWrapper: KuruRenderChainWrapper) {
        stickerRenderer.kuruRenderChainWrapper = kuruRenderChainWrapper
    }

    fun setKuruEngineWrapper(kuruEngineWrapper: KuruEngineWrapper) {
        stickerRenderer.kuruEngineWrapper = kuruEngineWrapper
    }

    fun setSticker() {
        // Releasing first tears down any earlier binding, so the same model is bound again from a
        // fresh load.
        release()
        stickerRenderer.localStickerModel = stickerModel
        stickerRenderer.setStyle()
    }

    fun onOutputSizeChanged(width: Int, height: Int) {
        stickerRenderer.stickerFilterChain.onOutputSizeChanged(width, height)
    }

    fun initFilterChain() {
        stickerRenderer.stickerFilterChain.init()
    }

    fun release() {
        stickerRenderer.release()
    }

    fun draw(
        textureId: Int,
        cubeBuffer: FloatBuffer,
        textureBuffer: FloatBuffer,
    ): Int {
        return if (stickerRenderer.activity) {
            stickerRenderer.stickerFilterChain.onDraw(
                textureId,
                cubeBuffer,
                textureBuffer,
            )
        } else {
            textureId
        }
    }
}
