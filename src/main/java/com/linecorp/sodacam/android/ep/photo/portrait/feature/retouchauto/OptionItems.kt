/*
 * Builds one cutout's option list: none or one-touch beauty items give OptionItem.empty, others a
 * single item.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import com.linecorp.sodacam.android.beauty.BeautyItem
import unnamed.OptionItem

internal fun optionItems(cutout: Int, beauty: BeautyItem): List<OptionItem> =
    if (beauty.isNone || beauty.isOneTouch) OptionItem.empty else listOf(
        OptionItem(
            cutout = cutout,
            beauty = beauty
        )
    )
