/*
 * Immutable category record holding a title, modification stamp and the ordered ids of its
 * templates.
 */
package com.fendezo.common.scp.data.local.template

data class ScpTemplateCategoryEntity(
    val id: Long,
                val modified: Long,
    val title: String,
    val templateIds: List<Long>
) {
    companion object {
        /**
         * Empty placeholder; data-class equality makes any all-zero, empty category equal to it.
         */
        val NULL = ScpTemplateCategoryEntity(0, 0, "", listOf())
    }
}
