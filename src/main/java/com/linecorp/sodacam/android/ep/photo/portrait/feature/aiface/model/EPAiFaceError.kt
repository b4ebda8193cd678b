/*
 * Maps each AI face failure case to the tooltip popup message shown for it, supplied through the
 * message property that the imported error type requires.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.ErrorInfo as EnhanceErrorType

enum class EPAiFaceError(override val message: PopupMessage) : EnhanceErrorType {
    TOO_MANY_FACES_V1(PopupMessage.Tooltip(fromResId(R.string.aiface_tooltip_v1))),
    TOO_MANY_FACES_V2(PopupMessage.Tooltip(fromResId(R.string.aiface_tooltip_v2))),
    WRONG_FORMAT_IMAGE(PopupMessage.Tooltip(fromResId(R.string.edit_enhance_convert_error)))
}
