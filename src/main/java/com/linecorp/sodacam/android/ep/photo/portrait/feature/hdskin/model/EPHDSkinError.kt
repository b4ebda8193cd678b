/*
 * Maps HD skin failures to ErrorInfo values. The server's no-face response becomes the NO_FACE
 * popup, and every other exception goes to ApiError2.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.model.EPErrorResponse
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import retrofit2.HttpException
import unnamed.ErrorInfo

/**
 * Error info for HD skin.
 */
enum class EPHDSkinError(override val message: PopupMessage) : ErrorInfo {

    NO_FACE(PopupMessage.Confirm(fromResId(R.string.edit_hdskin_noface)));

    companion object {
        fun fromException(e: Exception): ErrorInfo {
            if (e is HttpException) {
                val errorResponse = EPErrorResponse.fromHttpException(e)
                // NO_FACE needs both HTTP 422 and body error code 301. For example, 422 with code
                // 300, or 400 with 301, falls through to ApiError2, and so does a body that parses
                // to null.
                if (errorResponse?.error?.errorCode == 301 && e.code() == 422) {
                    return NO_FACE
                }

                return ApiError2.fromException(e)
            }

            return ApiError2.fromException(e)
        }

    }
}
