/*
 * Asks the Kuru engine which custom stickers are not valid for a saved sticker path and engine
 * version, and returns their indices.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kuru.KuruEngineWrapper
import unnamed.ResourceDirGetter

object StickerValidateHelper {


    /**
     * 유효 하지 않은 sticker index list
     */
    @JvmStatic
    fun getInvalidItemIdx(madeStickerPath: String, savedEngineVersion: String, stickerItems: List<StickerItem>, resourceDirGetter: ResourceDirGetter) : List<Int>{

        val items = stickerItems.toTypedArray()
        val resourceDir = stickerItems.map {
            // A null match becomes an empty string, which keeps the directory array aligned index
            // by index with the items.
            resourceDirGetter.matches(it) as String? ?: ""
        }

        val notValidStickerIdxs = KuruEngineWrapper.checkValidCustomSticker(resourceDir.toTypedArray(), items, madeStickerPath, savedEngineVersion)

        return notValidStickerIdxs.toList()
    }
}
