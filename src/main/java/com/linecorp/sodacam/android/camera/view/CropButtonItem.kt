package com.linecorp.sodacam.android.camera.view

/**
 * The crop button of the beauty panels' lists; selecting it opens the crop panel.
 */
object CropButtonItem
