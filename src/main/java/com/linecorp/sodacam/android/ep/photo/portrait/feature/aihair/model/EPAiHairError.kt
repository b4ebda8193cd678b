/*
 * Lists the AI hair errors, each carrying the tooltip popup message that the imported error
 * interface exposes through its overridden message property.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.ErrorInfo as EnhanceErrorType

enum class EPAiHairError(
    override val message: PopupMessage,
) : EnhanceErrorType {
    WRONG_FORMAT_IMAGE(PopupMessage.Tooltip(fromResId(R.string.edit_enhance_convert_error))),
    NO_FACE(PopupMessage.Tooltip(fromResId(R.string.edit_hdskin_noface)))
    ;
}
