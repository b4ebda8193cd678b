package com.linecorp.sodacam.android.camera.view

/**
 * The "more" tab of the advanced-beauty list; selecting it opens the face-shape panel.
 */
object PanelTabMoreItem
