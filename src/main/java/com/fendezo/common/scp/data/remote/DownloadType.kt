/*
 * The download mode, with a single value, AUTO, which is read from and written as the JSON string
 * "AUTO".
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json

enum class DownloadType {
    @Json(name = "AUTO")
    AUTO
}
