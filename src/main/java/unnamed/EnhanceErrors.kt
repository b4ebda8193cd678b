package unnamed

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.toUiText as asResModel

/**
 * A sticker's AI request that ended with code 101 (the request was dropped, e.g. the connection
 * was cut): the user is asked to try the conversion again, as EPApiError's code-101 errors do.
 */
data object Code101EnhanceError : ErrorInfo {
    override val message: PopupMessage = PopupMessage.Tooltip(R.string.edit_enhance_convert_retry.asResModel())
}

/** Any other failed AI request of a sticker: a temporary error, as EPApiError.NetworkError. */
data object DefaultEnhanceError : ErrorInfo {
    override val message: PopupMessage = PopupMessage.Tooltip(R.string.studio_temporary_error.asResModel())
}
