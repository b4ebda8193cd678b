package com.linecorp.sodacam.android.style.model

import unnamed.JsonFieldOption

/**
 * Each constant is read and written by its JsonFieldOption name.
 */
enum class SodaStickerContentType {
    @JsonFieldOption(name = "SODA_STYLE")
    SODA_STYLE,

    @JsonFieldOption(name = "UGC_POST")
    UGC_POST;

    /** The type's part of a list item's key (its JSON name). */
    val key: String
        get() = name
}
