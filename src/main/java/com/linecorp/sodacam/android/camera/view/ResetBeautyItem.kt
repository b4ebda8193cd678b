package com.linecorp.sodacam.android.camera.view

/**
 * The reset entry of the advanced-beauty list; selecting it opens the face-shape panel.
 */
object ResetBeautyItem
