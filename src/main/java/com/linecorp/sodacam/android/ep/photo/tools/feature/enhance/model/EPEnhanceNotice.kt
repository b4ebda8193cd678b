/*
 * Defines enhance notices as NoticeInfo values. Each entry wraps a string resource in
 * EditMessage.Text, and no entry uses the EditMessage.Empty default.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.linecorp.sodacam.android.ep.model.EditMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf
import unnamed.NoticeInfo

enum class EPEnhanceNotice(override val message: EditMessage = EditMessage.Empty) : NoticeInfo {
    FACE_OR_BG(EditMessage.Text(uiTextOf(R.string.edit_enhance_portrait_alert))),
    NO_FACE(EditMessage.Text(uiTextOf(R.string.edit_enhance_bg_alert)))
}
