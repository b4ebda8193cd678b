/*
 * Pairs a content category with a makeup key name and a selected flag, reading id and title
 * straight from the category.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.ContentCategory

data class MakeupContentCategory(
        val categoryInfo: ContentCategory,
        val makeupKeyName: String,
        val isSelected: Boolean) {

    companion object {
        /**
         * Shared empty value with an empty key name and not selected.
         */
        val NONE = MakeupContentCategory(ContentCategory.NONE, "", false)
    }

    val id: Long
        get() = categoryInfo.id

    val title: String
        get() = categoryInfo.title
}
