/*
 * Maps each AI flash failure to the popup shown for it. Network, download and generation failures
 * offer a retry, too many requests shows a confirm, and a missing face shows a tooltip.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import unnamed.ErrorInfo as EnhanceErrorType

/**
 * The message defaults to PopupMessage.None, but each constant here passes its own.
 */
enum class EPAiFlashError(override val message: PopupMessage = PopupMessage.None) : EnhanceErrorType {
    NetworkError(
        message = PopupMessage.Retry(fromResId(R.string.edit_download_models_failed_network))
    ),
    DownloadError(
        message = PopupMessage.Retry(fromResId(R.string.edit_download_models_failed))
    ),
    TooManyRequests(PopupMessage.Confirm(fromResId(R.string.edit_error429_processing_popup))),
    GenerateError(PopupMessage.Retry(fromResId(R.string.edit_ai_error_processing_popup))),
    NoFaceWarn(PopupMessage.Tooltip(fromResId(R.string.edit_aiflash_no_portrait))),
}
