/*
 * Holds the applied state of one makeup: style, content, an optional sub-content and power, and a
 * flip flag. NONE is the empty starting value that entries are copied from.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent

data class AppliedMakeup(
    val style: Content,
    val content: Content,
    val subContent: SubContent?,
    val power: Float?,
    val flipped: Boolean = false
) {
    companion object {
        val NONE = AppliedMakeup(
            style = Content.NONE,
            content = Content.NONE,
            subContent = null,
            power = null
        )
    }
}
