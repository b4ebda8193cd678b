/*
 * Defines enhance notices as MessageProvider values, like the other editor notices. Each entry
 * wraps a string resource in a tooltip, and no entry uses the PopupMessage.None default.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.linecorp.sodacam.android.ep.model.PopupMessage as EditMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf
import unnamed.MessageProvider as NoticeInfo

enum class EPEnhanceNotice(private val popupMessage: EditMessage = EditMessage.None) : NoticeInfo {
    FACE_OR_BG(EditMessage.Tooltip(uiTextOf(R.string.edit_enhance_portrait_alert))),
    NO_FACE(EditMessage.Tooltip(uiTextOf(R.string.edit_enhance_bg_alert)));

    override fun getMessage(): EditMessage = popupMessage
}
