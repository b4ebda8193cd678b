/*
 * Lists the two long-leg modes, UpperMode and FreeMode, plus a None placeholder. Each supplies its
 * key name and label through KeyNameTextProvider and SegmentedControlItem.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.KeyNameTextProvider
import unnamed.SegmentedControlItem

enum class EPProportionsLongLegMode (
    override val keyName: String = "",
    override val text: UiText = UiText.Empty,
) : KeyNameTextProvider, SegmentedControlItem {
    None,
    UpperMode(keyName = "UpperMode", text = fromResId(R.string.edit_proportions_uppermode)),
    FreeMode(keyName = "FreeMode", text = fromResId(R.string.edit_proportions_freemode)),
    ;

    val isNone: Boolean
        get() = this == None
    val isUpper: Boolean
        get() = this == UpperMode
    val isFree: Boolean
        get() = this == FreeMode

    companion object {
        /**
         * Holds only UpperMode and FreeMode, in that order, so None is never offered as a choice.
         */
        val list = listOf(
            UpperMode, FreeMode
        )
    }

}
