package com.linecorp.sodacam.android.camera.view

/**
 * BurstShotTooltip 관련 Boolean 값을 반전
 */
val BurstShotTooltipInverter = { shown: Boolean? ->
    !shown!!
}
