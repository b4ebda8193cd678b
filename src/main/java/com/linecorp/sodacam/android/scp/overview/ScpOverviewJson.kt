/*
 * Wraps the optional domains object of the overview response for Moshi parsing.
 */
package com.linecorp.sodacam.android.scp.overview

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class ScpOverviewJson {
    var domains: DomainsDto? = null
}
