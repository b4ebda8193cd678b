/*
 * Describes one custom content entry: a type of title, description, media or margin, with text, a
 * media list and margin settings. Every field has a default for missing JSON keys, and Moshi
 * generates its JSON adapter.
 */
package com.linecorp.sodacam.android.home.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreItemEndCustom(
        val text: String = "",
        val type: CustomType = CustomType.NONE,
        val imageType: CustomImageType = CustomImageType.NONE,
        val medias: List<StoreItemEndCustomMedia> = listOf(),
        val marginType: CustomMarginType = CustomMarginType.DEFAULT,
        val marginSize: Double = 0.0
) {
    @Keep
    enum class CustomType {
        NONE,
        TITLE,
        DESC,
        MEDIA,
        MARGIN
    }

    @Keep
    enum class CustomImageType {
        NONE,
        BEFORE_AFTER
    }

    @Keep
    enum class CustomMarginType {
        CUSTOM,
        DEFAULT
    }
}
