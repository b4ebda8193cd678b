/*
 * Describes a category by id, modified value and names string, and lists the Long ids of its
 * components for Moshi's JsonClass mapping.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ScpComponentCategoryModel(
    val modified: Long,
    val names: String,
    val id: Long,
    val componentIds: List<Long>
) {
    companion object {
        private val EMPTY =
            ScpComponentCategoryModel(
                modified = 0,
                names = "",
                id = 0,
                componentIds = emptyList()
            )
    }
}
