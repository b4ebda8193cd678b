/*
 * Lists the portrait enhance options, each tied to an EPEnhanceModel and a label. Lookup by key
 * name works the same way as for the background options, but there is no list with a none entry
 * first.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf

enum class EPEnhancePortraitItem(
    override val mode: EPEnhanceModel = EPEnhanceModel.None,
    override val text: UIText = UIText.Empty
) : EnhanceItem {
    Sharp(EPEnhanceModel.Sharp, uiTextOf(R.string.edit_enhance_option_sharp)),
    Natural(EPEnhanceModel.Natural, uiTextOf(R.string.edit_enhance_option_natural)),
    Clear(EPEnhanceModel.Clear, uiTextOf(R.string.edit_enhance_option_clear)),
    Soft(EPEnhanceModel.Soft, uiTextOf(R.string.edit_enhance_option_soft)),
    HD_FACE(EPEnhanceModel.HDFace, uiTextOf(R.string.edit_enhance_option_hd));

    companion object {
        private val Default = HD_FACE

        /**
         * HD_FACE comes first here even though it is declared last, and findByKeyName scans in
         * this order.
         */
        val list = listOf(
            HD_FACE,
            Sharp,
            Natural,
            Clear,
            Soft
        )

        /**
         * A null key or no match gives null, and the first match in list wins.
         */
        fun findByKeyName(keyName: String?): EnhanceItem? = keyName?.let {
            list.firstOrNull {
                it.keyName == keyName
            }
        }
    }
}
