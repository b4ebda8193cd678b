package com.fendezo.common.scp.data.local.component

/**
 * A row of the component_category table: id, modified, names and the category's component ids.
 */
data class ScpComponentCategoryEntity(
    val id: Long,
    val modified: Long,
    val names: String,
    val componentIds: List<Long>
)
