/*
 * A list of beauty items plus a nullable default item id.
 */
package com.fendezo.common.beauty.domain.model.json

data class BeautyListJson(
    var defaultId: Long?,

    var items: List<BeautyJson>
)
