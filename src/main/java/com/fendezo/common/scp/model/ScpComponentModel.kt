/*
 * Describes one component by id, name and modified value, with newmarkEndDate, hotmarkEndDate and
 * a linkType string. thumbnail, link and scheme are the only fields that may hold null.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ScpComponentModel(
    val id: Long,
    val name: String,
    val modified: Long,
    val thumbnail: String?,
    val newmarkEndDate: Long,
    val hotmarkEndDate: Long,
    val linkType: String,
    val link: String?,
    val scheme: String?
) {
    companion object {
        private val EMPTY =
            ScpComponentModel(
                id = 0,
                name = "",
                modified = 0,
                thumbnail = null,
                newmarkEndDate = 0,
                hotmarkEndDate = 0,
                linkType = "",
                link = null,
                scheme = null
            )
    }
}
