/*
 * Holds the cdnPrefix string from the overview response; it stays null when absent.
 */
package com.linecorp.sodacam.android.scp.overview

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class DomainsDto {
    var cdnPrefix: String? = null
}
