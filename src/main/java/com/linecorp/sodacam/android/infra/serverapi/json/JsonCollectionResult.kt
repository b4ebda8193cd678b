/*
 * Holds the collection response's "result" object as a CollectionModel, null when absent.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.studio.data.CollectionModel

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class JsonCollectionResult {
    @JsonFieldOption(name = "result")
    var result: CollectionModel? = null
}
