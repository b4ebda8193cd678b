package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.ErrorInfo

/**
 * The enhance screen's model errors: a model that failed to download or is missing (the screen
 * offers the model download retry) and a conversion that failed (the convert retry).
 */
sealed class EPModelError(override val message: PopupMessage) : ErrorInfo {
    data object DownloadFailed : EPModelError(PopupMessage.Retry(fromResId(R.string.edit_download_models_failed)))

    data object ModelNotFound : EPModelError(PopupMessage.Retry(fromResId(R.string.edit_download_models_failed)))

    data object ConvertFailed : EPModelError(PopupMessage.Retry(fromResId(R.string.edit_enhance_convert_retry)))
}
