/*
 * Loads a sticker package that serves as a filter and feeds it to the sticker filter chain.
 * loadJson parses the sticker, fills it from its folder, removes makeup script items and pushes
 * its Kuru and scene configuration to KuruEngineWrapper; setLutFilter hands the model to the chain
 * only when that load completed. Filter strength zeroes the render chain's blend and passes the
 * value to the sticker instead.
 */
package com.linecorp.sodacam.android.kuru.lut

import com.linecorp.kale.android.camera.shooting.sticker.DrawType
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer

class LutStickerRenderer(private val mode: Mode) : StickerRenderer() {
    private var sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig? = null
    private lateinit var renderParam: KuruRenderChainWrapper.RenderParam
    private var jsonLoaded = false

    // Drops makeup script items from the loaded sticker
    private fun excludeMakeupItem(){
        // Keeps every item except SCRIPT items whose resourceName starts with "sc_makeup",
        // ignoring case; with no item list the fallback is an empty list, and the block below then
        // does nothing.
        val filterItems = localStickerModel?.downloadedSticker?.items?.filter { item ->
            !(item.drawType == DrawType.SCRIPT && item.resourceName.startsWith("sc_makeup", true))
        }?: ArrayList()

        // The list is edited in place, so the downloaded sticker keeps the same list object with
        // only the filtered items.
        localStickerModel?.downloadedSticker?.items?.apply {
            clear()
            addAll(filterItems)
        }
    }
    override fun loadJson() {
        // Any exception is printed and swallowed; setLutFilter then skips the partly
        // loaded sticker.
        jsonLoaded = false
        try {
            super.loadJson()
            localStickerModel?.downloadedSticker?.populate(localStickerModel?.getFolderPath())
            excludeMakeupItem()
            KuruEngineWrapper.setKuruConfig(localStickerModel?.kuruConfig)

            localStickerModel?.downloadedSticker?.sceneConfig?.let {
                KuruEngineWrapper.setSceneConfig(it)
            }
            jsonLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun release() {
        // While the render chain is invalid nothing is released and localStickerModel stays set.
        if (kuruRenderChainWrapper.isValid) {
            super.release()
            localStickerModel = null
        }
    }

    fun setDistortionEnabled(enabled: Boolean) {
        if (!kuruRenderChainWrapper.isValid) {
            return
        }
    }

    fun setFilterPower(power: Float) {
        with(renderParam) {
            // The render chain's blend is zeroed so that strength comes only from the sticker.
            blendPercent = 0f
        }
        kuruRenderChainWrapper.setRenderParam(renderParam)

        // Stickers with slider settings get the power as a one-element "_sliders" array inside an
        // activate and endOfConfig pair; others get it through the specialFilterIntensity
        // property.
        localStickerModel?.downloadedSticker?.sliderSettings?.let {
            KuruEngine.StickerConfig.activate(localStickerModel!!.stickerId, "")
            KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", floatArrayOf(power))
            KuruEngine.StickerConfig.endOfConfig()
        } ?: kuruEngineWrapper.setNumberPropertyConfigEx("specialFilterIntensity", power)
    }

    fun setLutFilter() {
        // The current renderParam, NO_LUT when set by FilterRenderer, is pushed before the sticker
        // is loaded.
        kuruRenderChainWrapper.setRenderParam(renderParam)
        loadJson()
        if (!jsonLoaded) return
        localStickerModel?.let {
            stickerFilterChain.setSticker(
                it,
                it,
                mode.convertToStickerCategoryType().title
            )
        }
    }

    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        this.renderParam = renderParam
    }

    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        this.sceneRenderConfig = sceneRenderConfig
    }
}
