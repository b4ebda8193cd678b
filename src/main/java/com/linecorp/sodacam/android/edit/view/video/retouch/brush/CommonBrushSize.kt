/*
 * Lists the five brush sizes, each pairing a level, a strength fraction and a preview size in
 * pixels converted from dp.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.brush

import unnamed.GeometryUtils
import unnamed.DensityUtils

enum class CommonBrushSize(
    val level: Int,
    val strength: Float,
    private val retouchUISize: Int,
) {
    /**
     * Strength runs from 0.125 at SIZE1 up to 1.0 at SIZE5.
     */
    SIZE1(1, 12.5f / 100f, DensityUtils.dpToPx(10f)),
    SIZE2(2, 25f / 100f, DensityUtils.dpToPx(14f)),
    SIZE3(3, 50f / 100f, DensityUtils.dpToPx(18f)),
    SIZE4(4, 75f / 100f, DensityUtils.dpToPx(24f)),
    SIZE5(5, 100f / 100f, DensityUtils.dpToPx(28f));

    /**
     * NClick 에서 동작할 size 값
     */
    fun getNClickValue(): String = (level - 1).toString()

    /**
     *  UI Render 에서 참조할 참조 사이즈를 반환
     */
    fun getRetouchUISize(): Int = retouchUISize

    companion object
}
