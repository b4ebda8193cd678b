/*
 * Holds five nullable string settings for an asset category, such as bgColor and the
 * defaultContent variants; none has a default, so each construction passes all five.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpAssetCategoryAdditionalInfo(
    val bgColor: String?,
    val defaultContent: String?,
    val defaultContentOriginalMode: String?,
    val defaultContentHdMode: String?,
    val makeupType: String?,
) {
    companion object {
        private val EMPTY = ScpAssetCategoryAdditionalInfo(
            null, null, null, null, null
        )
    }
}
