/*
 * Where an edit session was opened from, each with a key name.
 */
package com.linecorp.sodacam.android.ep.model

enum class EditFrom(val keyName: String = "") {
    ALBUM("album"),
    SCHEME("scheme"),
    EXT("extappopen"),
    H5("h5");

    val isNone: Boolean
        get() = this == ALBUM
}
