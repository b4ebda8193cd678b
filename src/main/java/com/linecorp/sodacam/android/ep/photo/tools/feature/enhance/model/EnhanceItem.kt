/*
 * Describes an enhance list entry built around an EPEnhanceModel, whose keyName and nClick it
 * forwards by default; the companion holds a shared NONE entry and the diff callback lists use.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.viewcomponent.common.model.resource.fromResId

interface EnhanceItem {
    val mode: EPEnhanceModel
    val text: UIText
    val keyName: String
        get() = mode.keyName
    val nClick: String
        get() = mode.nClick

    fun isNone() = this == NONE

    companion object {
        val NONE: EnhanceItem = object : EnhanceItem {
            override val mode: EPEnhanceModel
                get() = EPEnhanceModel.None

            override val text: UIText
                get() = fromResId(R.string.edit_enhance_option_none)
        }

        val DIFF = EnhanceItemDiff()
    }
}
