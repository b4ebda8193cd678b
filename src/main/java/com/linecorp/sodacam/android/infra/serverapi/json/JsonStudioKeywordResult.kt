/*
 * Holds the keyword search response's "result" object as a KeywordList, null when absent.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.studio.data.KeywordList

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class JsonStudioKeywordResult {
    @JsonFieldOption(name = "result")
    var result: KeywordList? = null
}
