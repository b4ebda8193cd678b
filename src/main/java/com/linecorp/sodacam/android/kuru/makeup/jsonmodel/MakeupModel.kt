/*
 * A makeup preset parsed from JSON; the defaults let a bare id build the original entry.
 */
package com.linecorp.sodacam.android.kuru.makeup.jsonmodel

import com.linecorp.sodacam.android.kuru.makeup.MakeupManager
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel

data class MakeupModel(
    var id: Long = 0,
    var name : String = "",
    var value: Int = 0,
    var toneUp : ArrayList<MakupToenupModel> = arrayListOf(),
    var elements: ArrayList<MakupElementModel> = arrayListOf(),
    var localStickerModel: AssetStickerModel? = null
) {
    /**
     * Matches any model with id 3000, including a parsed preset that reuses it.
     */
    fun isOriginal() : Boolean {
        return id == MakeupManager.ORIGINAL_ID
    }

    fun isSticker() : Boolean {
        return localStickerModel != null
    }
}
