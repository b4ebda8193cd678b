/*
 * Two camera event kinds, each annotated with its own JsonFieldOption name.
 */
package com.linecorp.sodacam.android.jsbridge.model

import unnamed.JsonFieldOption

enum class JsEventCameraType {
    @JsonFieldOption(name = "imageCamera") IMAGE_CAMERA,
    @JsonFieldOption(name = "imageAlbum") IMAGE_ALBUM
}
