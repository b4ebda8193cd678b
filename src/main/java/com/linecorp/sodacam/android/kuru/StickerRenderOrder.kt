/*
 * Sets the given sticker's render order to 1 in the engine, keyed by its sticker id. It then
 * commits the change and closes the configuration, in that order.
 */
package com.linecorp.sodacam.android.kuru

import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.Mode

class StickerRenderOrder(
        private val mode: Mode
) {

    private var lastContentId: Long = 0

    private fun getContentId(engineSticker: EngineSticker): Long {
        return engineSticker.stickerId
    }

    fun updateRenderOrder(engineSticker: EngineSticker) {
        val contentId = getContentId(engineSticker)
        KuruEngine.StickerConfig.setRenderOrder(contentId, 1)
        KuruEngine.EngineStatus.commitStickerRenderOrderChanges()
        KuruEngine.StickerConfig.endOfConfig()
    }

}
