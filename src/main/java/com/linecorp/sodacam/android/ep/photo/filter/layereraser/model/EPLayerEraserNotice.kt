/*
 * Maps each layer-eraser notice to the popup it shows. Every entry holds a PopupMessage, which
 * defaults to PopupMessage.None, and getMessage returns it unchanged.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.toUiText
import unnamed.MessageProvider

enum class EPLayerEraserNotice(
    private val popupMessage: PopupMessage = PopupMessage.None,
) : MessageProvider {
    /**
     * Shows a tooltip built from the portrait toast string resource.
     */
    NoFace(
        PopupMessage.Tooltip(
            R.string.edit_filter_eraser_portrait_toast.toUiText(),
        ),
    );

    override fun getMessage(): PopupMessage = popupMessage
}
