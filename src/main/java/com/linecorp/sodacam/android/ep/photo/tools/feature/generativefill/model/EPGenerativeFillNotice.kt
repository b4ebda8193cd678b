/*
 * Supplies the tooltips shown during generative fill as MessageProvider values, each wrapping a
 * string resource in a PopupMessage.Tooltip.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.MessageProvider

enum class EPGenerativeFillNotice(private val popupMessage: PopupMessage = PopupMessage.None) : MessageProvider {
    CustomGuide(
        PopupMessage.Tooltip(
            fromResId(
                R.string.edit_bgextension_free_tooltip
            )
        )
    ),
    MaxImageSize(
        PopupMessage.Tooltip(
            fromResId(
                R.string.edit_bgextension_free_tooltip2
            )
        )
    );

    /**
     * Returns the message fixed at construction, so an entry built without one would return
     * PopupMessage.None.
     */
    override fun getMessage(): PopupMessage = popupMessage
}
