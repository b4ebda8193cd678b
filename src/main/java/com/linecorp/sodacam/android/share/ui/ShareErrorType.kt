/*
 * Error codes paired with user-facing alert texts for sharing failures; each message is resolved
 * from resources once, when the enum constants are first initialized.
 */
package com.linecorp.sodacam.android.share.ui

import com.fendezo.soda.android.R

import unnamed.ResourceUtils

enum class ShareErrorType(val errorCode:Int, val errorMessage:String) {
    /**
     * NONE carries code 0 and an empty message, so callers can treat it as the no-error case.
     */
    NONE(0, ""),
    NO_STORAGE_PERMISSION(401, ResourceUtils.getString(R.string.common_alert_enablephoto)),
    NO_FREE_SPACE(404, ResourceUtils.getString(R.string.common_alert_nostorage)),
    NETWORK_ERROR(402, ResourceUtils.getString(R.string.alert_network_error)),
    UNKNOWN(499, ResourceUtils.getString(R.string.common_alert_unknowerror)),
}
