/*
 * Lists the background enhance options, each pairing an EPEnhanceModel with its label, and lets
 * callers look up an option by its key name.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf

enum class EPEnhanceBackgroundItem(
    override val mode: EPEnhanceModel = EPEnhanceModel.None,
    override val text: UIText = UIText.Empty
) : EnhanceItem {
    Natural(EPEnhanceModel.Natural, uiTextOf(R.string.edit_enhance_option_natural)),
    Detail(EPEnhanceModel.Detail, uiTextOf(R.string.edit_enhance_option_detail));

    companion object {
        private val Default = Natural

        val list = listOf(
            Natural,
            Detail
        )

        /**
         * Holds the same options with EnhanceItem.NONE placed first, but findByKeyName still
         * searches only list.
         */
        val listWithNone = listOf(EnhanceItem.NONE) + list

        /**
         * Returns null for a null key or when no option in list matches.
         */
        fun findByKeyName(keyName: String?): EnhanceItem? = keyName?.let {
            list.firstOrNull {
                it.keyName == keyName
            }
        }

        /** The background option of an enhance result (the one keyed by its background mode), NONE for none. */
        fun of(result: EnhanceResult): EnhanceItem = findByKeyName(result.bgModel.argName) ?: EnhanceItem.NONE
    }
}
