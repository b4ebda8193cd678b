/*
 * Defines enhance errors as ErrorInfo values that carry an EditMessage. The one entry holds the
 * loading popup text with no tooltip animation.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim
import com.linecorp.sodacam.android.ep.model.PopupMessage as EditMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf
import unnamed.ErrorInfo

enum class EPEnhanceError(override val message: EditMessage = EditMessage.None) : ErrorInfo {
    SWITCH_TAP_IN_LOADING(EditMessage.Tooltip(uiTextOf(R.string.edit_enhance_model_loading_popup), EditTextAnim.NONE))
}
