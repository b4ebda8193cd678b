/*
 * Enumerates the three liquify tool states, each pairing a tooltip string resource with a VIP
 * flag; the is-properties test for one constant by equality.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model

import androidx.annotation.StringRes
import com.fendezo.soda.android.R

enum class EPLiquifyMode(@StringRes val tooltipRes: Int, val isVip: Boolean) {
    NONE(0, false),
    LIQUIFY(R.string.tooltip_edit_liquify, false),
    RESTORE(R.string.tooltip_edit_liquify_restore, true);

    val isLiquify get() = this == LIQUIFY
    val isNone get() = this == NONE
    val isRestore get() = this == RESTORE
}
