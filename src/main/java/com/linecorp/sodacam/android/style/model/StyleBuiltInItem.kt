package com.linecorp.sodacam.android.style.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker

/**
 * A style that ships with the app (StyleItemLocalFactory): its id, name, thumbnail drawable and
 * colour are local, and its sticker is the asset model; it has no server response. Id 0 is the
 * original (no style).
 */
class StyleBuiltInItem(
    private val builtInId: Long,
    private val builtInName: String,
    @DrawableRes val thumbnailResId: Int,
    @ColorRes val thumbnailColorResId: Int,
    sticker: SodaSticker?
) : StyleItem() {

    init {
        downloadStickerModel = sticker
    }

    override val styleId: Long
        get() = builtInId

    override val name: String
        get() = builtInName

    override val thumbnailColor: Int
        get() = ContextCompat.getColor(SodaApplication.getContext(), thumbnailColorResId)
}
