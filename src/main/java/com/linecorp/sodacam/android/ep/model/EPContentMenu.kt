/*
 * Lists the editor's category tabs, each linking a title string resource to the EPContent it
 * opens. keyName and tagName are derived from that content. findByKeyName turns a key back into a
 * tab.
 */
package com.linecorp.sodacam.android.ep.model

import androidx.annotation.StringRes
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIImage
import unnamed.toResString

enum class EPContentMenu(@StringRes val titleResId: Int = 0,
                         val image: UIImage = UIImage.Empty,
                         val feature: EPContent = EPContent.NONE) {
    NONE,
    TOOLS(R.string.edit_tab_tool, feature = EPContent.TOOLS),
    PORTRAIT(R.string.edit_tab_portrait, feature = EPContent.PORTRAIT),
    FILTER(R.string.edit_tab_filter, feature = EPContent.FILTER),
    STYLE(R.string.edit_tab_style, feature = EPContent.STYLE);

    val keyName: String
        get() = feature.keyName

    val tagName: String
        get() = "edit_category_$keyName"

    val title: String
        get() = titleResId.toResString()

    val isNone: Boolean
        get() {
            return this == NONE
        }

    companion object {
        /**
         * NONE is left out of this list, so a key lookup can never match it directly; it is only
         * returned as the fallback.
         */
        val totalMenuList: List<EPContentMenu> =
                listOf(TOOLS, PORTRAIT, FILTER, STYLE)

        /**
         * Matching ignores case, so "Filter" finds FILTER. A null name, an unknown name, or a
         * thrown error all give NONE.
         */
        fun findByKeyName(name: String?): EPContentMenu {
            if (name == null) {
                return NONE
            }

            return try {
                totalMenuList.firstOrNull { it.keyName.equals(name, true) } ?: NONE
            } catch (ignore: Throwable) {
                NONE
            }
        }

        val Diff: EPContentMenuDiff = EPContentMenuDiff()
    }
}
