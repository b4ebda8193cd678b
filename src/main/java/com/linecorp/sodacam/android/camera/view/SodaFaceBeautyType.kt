package com.linecorp.sodacam.android.camera.view

/**
 * The kind of beauty a beauty menu's title row heads: the beauty list itself, the face shape list
 * and the nose lists (high nose, nose) of the advanced beauty menu.
 */
enum class SodaFaceBeautyType {
    Beauty,
    FaceShape,
    HighNose,
    Nose
}
