package com.linecorp.sodacam.android.camera.view

/**
 * The "more" button of a beauty menu list; choosing it opens the beauty panel.
 */
object BeautyPanelMoreButtonItem
