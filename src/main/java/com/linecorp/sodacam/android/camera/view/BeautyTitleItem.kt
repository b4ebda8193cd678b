package com.linecorp.sodacam.android.camera.view

/**
 * The title row of a beauty menu's second-depth list, naming the kind of beauty it heads.
 */
data class BeautyTitleItem(val type: SodaFaceBeautyType)
