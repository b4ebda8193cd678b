/*
 * Models the body-proportion adjustments as enum entries, each carrying a key name, a type number,
 * a label, an icon, a VIP flag and a slider range. No entry overrides the range, so each one uses
 * -1 to 1 with a default of 0. The companion object exposes the selectable entries and looks them
 * up by key name.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.common.model.resource.fromResId

enum class EPProportions(
    val keyName: String = "",
    val typeNumber: Int = 0,
    val text: UiText = UiText.Empty,
    val image: UIImage = UIImage.Empty,
    val isVip: Boolean = false,
    val min: Float = -1f,
    val max: Float = 1f,
    val default: Float = 0f,
    val isFullDuplex: Boolean = true,
) {
    /**
     * None takes every default and serves as the no-selection value.
     */
    None,
    LongLeg(keyName = "longleg", typeNumber = 1, text = fromResId(R.string.edit_proportions_longleg), image = UIImage(R.drawable.icon_edit_proportions_longleg), isVip = false),
    Size(keyName = "size", typeNumber = 2, text = fromResId(R.string.edit_proportions_size), image = UIImage(R.drawable.icon_edit_proportions_size), isVip = true),
    Width(keyName = "width", typeNumber = 3, text = fromResId(R.string.edit_proportions_width), image = UIImage(R.drawable.icon_edit_proportions_width), isVip = true),
    ;

    val isNone: Boolean
        get() = this == None
    val isLongLeg: Boolean
        get() = this == LongLeg

    companion object {
        /**
         * None is left out, so findByKeyName never returns it, and a null or unmatched key gives
         * null.
         */
        val list = listOf(
            LongLeg, Size, Width
        )

        val Diff = EPProportionsDiff()

        /**
         * Returns the same list held in the companion object.
         */
        fun allProportions(): List<EPProportions> = list

        fun findByKeyName(key: String?): EPProportions? = list.firstOrNull { it.keyName == key }
    }

}
