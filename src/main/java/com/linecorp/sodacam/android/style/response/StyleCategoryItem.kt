/*
 * Style category record with a generated Moshi adapter that lists the ids of its member styles;
 * categoryStartPosition alone has no JSON name annotation.
 */
package com.linecorp.sodacam.android.style.response

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class StyleCategoryItem(
    @JsonFieldOption(name = "id") var id: Long?,
    @JsonFieldOption(name = "name") var name: String?,
    @JsonFieldOption(name = "styleIds") val styleIds: MutableList<Long> = mutableListOf<Long>(),
    @JsonFieldOption(name = "thumbnail") var thumbnail: String?,
    @JsonFieldOption(name = "updated") var updated: Long?,
    var categoryStartPosition: Int? = null,
) {
    companion object {
        /**
         * Placeholder with id 0 and start position 0 and other fields null; as one shared object,
         * its var fields and styleIds list are shared by every user.
         */
        val EMPTY = StyleCategoryItem(
            id = 0,
            name = null,
            styleIds = mutableListOf<Long>(),
            thumbnail = null,
            updated = null,
            categoryStartPosition = 0
        )
    }

}
