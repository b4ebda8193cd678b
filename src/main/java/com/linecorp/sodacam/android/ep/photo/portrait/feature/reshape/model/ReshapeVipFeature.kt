/*
 * Enumerates the two VIP reshape features, FACE_SIDE and BG_CORRECTION.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

enum class ReshapeVipFeature {
    FACE_SIDE,
    BG_CORRECTION
}
