package com.linecorp.sodacam.android.camera.view

/**
 * The Fx effect a selected style carries, with its kind. BEAUTY_ADVANCED is the advanced-beauty
 * effect: selecting it resets the makeup and the face-shape selection on the camera screen.
 */
enum class FxEffect(val type: FxType) {
    BEAUTY_ADVANCED(FxType.Single)
}
