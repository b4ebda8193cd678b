/*
 * Defines the generative fill errors as ErrorInfo values, each carrying the popup message to show,
 * which defaults to PopupMessage.None.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.ErrorInfo

enum class EPGenerativeFillError(override val message: PopupMessage = PopupMessage.None) : ErrorInfo {
    /**
     * NetworkError shows its text as a tooltip, reusing the model download network failure string.
     */
    NetworkError(
        PopupMessage.Tooltip(
            fromResId(
                R.string.edit_download_models_failed_network
            )
        )
    );
}
