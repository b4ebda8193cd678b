/*
 * Holds one template category: its id, title, modified value and the ordered ids of its templates.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpTemplateCategoryModel(
    val modified: Long,
    val title: String,
    val id: Long,
    val templateIds: List<Long>
) {
    companion object {
        private val EMPTY = ScpTemplateCategoryModel(0, "", 0, listOf())
    }
}
