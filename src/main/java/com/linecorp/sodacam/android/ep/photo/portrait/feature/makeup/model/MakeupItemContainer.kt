/*
 * Describes one selectable makeup entry: the makeup and content it applies, its display resources
 * and colors, its default value, and whether it offers sub-content. Every field has a default, so
 * MakeupItem() is an entry with Makeup.None and Content.NONE. vipOnly and key are computed once,
 * from content, when the object is built.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model

import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup

sealed interface MakeupItemContainer {
    data class MakeupItem(
        val makeup: Makeup = Makeup.None,
        val content: Content = Content.NONE,
        val styleContent: Content = Content.NONE,
        val imageRes: Int = 0,
        val textRes: Int = 0,
        val bgColor: Int = 0,
        val textColor: Int = 0,
        val default: Float = 0f,
        val hasSubContent: Boolean = false
    ) : MakeupItemContainer {

        val vipOnly: Boolean = content.isVipOnly

        // Makeup type's short name followed by the content key; empty when there is no content.
        val key: String = if (content.isNone()) {
            ""
        } else {
            MakeupType.byKey(makeup.keyName).getShortName() + content.keyName
        }

        companion object {
            private val EMPTY = MakeupItem()
        }
    }
}
