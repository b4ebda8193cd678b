package com.linecorp.sodacam.android.camera.view

/**
 * A makeup content effect selection that names the material it applies; a non-empty alias sends
 * the camera screen to the face-shape panel.
 */
data class SodaMCEffectMaterialEvent(val alias: String?)
