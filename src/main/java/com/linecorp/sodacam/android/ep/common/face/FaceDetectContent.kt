/*
 * Pairs each face-editing mode with the string resource shown as a tooltip when several faces are
 * found, and reports that a multi-face banner is wanted.
 */
package com.linecorp.sodacam.android.ep.common.face

import androidx.annotation.StringRes
import com.fendezo.soda.android.R

enum class FaceDetectContent(@StringRes val textResId: Int) {
    BEAUTY(R.string.edit_tooltip_beauty_multiface),
    MAKEUP(R.string.edit_tooltip_makeup_multiface),
    ;

    val needMultiFaceBanner: Boolean
        get() = true

    fun addMultiFaceBannerCount() {

    }

    companion object {
        private const val MAX_TOOLTIP_COUNT = 3
    }
}
