/*
 * Possible origins of a server mesh: none, a body item, or background fix.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model

enum class EPBodyServerMeshSource {
    NONE,

    BODY_ITEM,

    BACKGROUND_FIX,
}
