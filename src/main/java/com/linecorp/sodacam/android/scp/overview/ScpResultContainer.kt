/*
 * Generic envelope holding an optional result, an optional error model and an etag that defaults
 * to empty.
 */
package com.linecorp.sodacam.android.scp.overview

import com.linecorp.sodacam.android.infra.serverapi.model.ModelHolder
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class ScpResultContainer<T> {
    var result: T? = null

    var error: ModelHolder? = null

    var etag: String = ""
}
