/*
 * Holds a CDN prefix together with the list of licences. The companion shares one empty instance,
 * which has a blank prefix and no licences.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LicenseOverView(
    val cdnPrefix: String,
    val licenseList: List<LicenseData>
) {
    companion object {
        val empty: LicenseOverView
            get() {
                return EMPTY
            }
        private val EMPTY = LicenseOverView("", emptyList())
    }
}
