/*
 * Holds the outcome of one enhancement run: the chosen face and background modes, face positions,
 * face crops paired with float data, the two output bitmaps and an error state. Error and cancel
 * outcomes are two prebuilt instances with NONE modes, empty lists and null bitmaps.
 */
package com.linecorp.sodacam.android.edit.enhance.model

import android.graphics.Bitmap

class EnhanceResult(
        val faceModel: EnhanceMode,
        val bgModel: EnhanceMode,
        val facePosList: List<FloatArray>,
        val faceList: Array<Pair<Bitmap, FloatArray>>,
        val faceBitmap: Bitmap?,
        val bgBitmap: Bitmap?,
        var errorType: ErrorType? = ErrorType.NONE
) {
    enum class ErrorType {
        NONE,
        ERROR,
        CANCEL
    }

    companion object ResultFactory {

        val ERROR_RESULT = EnhanceResult(
                EnhanceMode.NONE, EnhanceMode.NONE, emptyList(), emptyArray(), null, null, ErrorType.ERROR
        )

        val CANCEL_RESULT = EnhanceResult(
                EnhanceMode.NONE, EnhanceMode.NONE, emptyList(), emptyArray(), null, null, ErrorType.CANCEL
        )

        /**
         * Returns the same shared instance on every call, so a change to its mutable errorType is
         * seen by every holder.
         */
        fun cancelResult(): EnhanceResult = CANCEL_RESULT

        fun errorResult(): EnhanceResult = ERROR_RESULT
    }
}
