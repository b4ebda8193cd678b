/*
 * The licence providers, each keyed by its JSON name, where only SENSETIME has checkInSplash set
 * to true. fromName matches constant names exactly and returns SENSETIME for null or unknown
 * names, for example "byteplus".
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json

enum class LicenseType(val checkInSplash: Boolean = false) {
    @Json(name = "SENSETIME")
    SENSETIME(true),

    @Json(name = "BYTEPLUS")
    BYTEPLUS;

    companion object {
        internal fun fromName(typeName: String?) =
            LicenseType.values().find { it.name == typeName } ?: SENSETIME
    }
}
