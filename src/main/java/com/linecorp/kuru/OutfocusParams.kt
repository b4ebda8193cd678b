/*
 * Holds the adjustable settings for the out-of-focus blur effect: the excluded circle, three
 * control points, strength and mask type.
 */
package com.linecorp.kuru

import android.graphics.PointF

/**
 * data class copy() is shallow, so the PointF fields stay shared between a copy and its source.
 */
data class OutfocusParams(
        var excludeCircleRadius: Float = 0.5f,
        var excludeBlurSize: Float = 0.3f,
        var excludeCirclePoint: PointF = PointF(0.5f, 0.5f),
        var pointA: PointF = PointF(0.5f, 0.3f),
        var pointB: PointF = PointF(0f, 0f),
        var pointC: PointF = PointF(0.5f, 0.7f),
        var preCenter: PointF = PointF(0.5f, 0.5f),
        var autoCalculateMultiTouch: Boolean = true,
        var strength: Float = 0.5f,
        var maskType: Int = 0)
