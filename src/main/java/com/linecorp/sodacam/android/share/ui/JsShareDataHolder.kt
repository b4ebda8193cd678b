/*
 * Keeps the share data received over the JS bridge together with its callback string, and turns
 * each sheet outcome into a ShareResult. A chosen target becomes Success with the target's key
 * name, a cancel becomes Cancelled, and an error becomes Failed wrapping a ShareError. toJson
 * serializes any ShareResult by way of ShareResultJson and Gson.
 */
package com.linecorp.sodacam.android.share.ui

import com.google.gson.Gson
import com.linecorp.sodacam.android.jsbridge.AndroidBridge
import com.linecorp.sodacam.android.share.type.ShareType

class JsShareDataHolder(val shareData: AndroidBridge.ShareData,
                        val callback: String) {

    fun onShareItemClick(shareType: ShareType) =
            ShareResult.Success(shareType.keyName)

    fun onEtcShareTargetClick(shareTarget: String) : ShareResult.Success {
        return ShareResult.Success(shareTarget)
    }

    fun onCopyTextClick() =
        ShareResult.Success(ShareType.COPY_TEXT.keyName)

    fun onCancelClick() : ShareResult.Cancelled =
            ShareResult.Cancelled()

    /**
     * Builds the same ShareError that ShareError.of would; when no target is given, shareTarget is
     * "none".
     */
    fun onShareError(shareTarget: String = "none", errorType: ShareErrorType) : ShareResult.Failed {
        return ShareResult.Failed(ShareError(shareTarget, errorType.errorCode, errorType.errorMessage))
    }

    companion object {
        /**
         * The result is first converted to ShareResultJson, so the JSON has that type's fields,
         * not the ShareResult subclass's.
         */
        fun toJson(shareResult: ShareResult) : String {
            val shareResultJson =
                ShareResultJson.fromResult(
                    shareResult
                )

            val json = Gson().toJson(shareResultJson)
            return json
        }
    }
}
