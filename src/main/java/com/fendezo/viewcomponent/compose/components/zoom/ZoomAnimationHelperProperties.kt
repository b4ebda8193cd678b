/*
 * Each property forwards to the matching static ZoomAnimationHelper accessor with the receiver as
 * its argument, so Kotlin callers can read helper.zoomSpec instead. The spec and the three
 * animatables are cast to their Float forms, and the Float type argument is not checked at
 * runtime.
 */
package com.fendezo.viewcomponent.compose.components.zoom

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

/**
 * Property forms of ZoomAnimationHelper's static accessors, for the Kotlin extension functions.
 */
@Suppress("UNCHECKED_CAST")
internal val ZoomAnimationHelper.zoomSpec: AnimationSpec<Float>
    get() = ZoomAnimationHelper.zoomSpec(this) as AnimationSpec<Float>

internal val ZoomAnimationHelper.canZoom: Boolean
    get() = ZoomAnimationHelper.canZoom(this)

@Suppress("UNCHECKED_CAST")
internal val ZoomAnimationHelper.zoomAnimatable: Animatable<Float, AnimationVector1D>
    get() = ZoomAnimationHelper.zoomAnimatable(this) as Animatable<Float, AnimationVector1D>

@Suppress("UNCHECKED_CAST")
internal val ZoomAnimationHelper.scaleAnimatable: Animatable<Float, AnimationVector1D>
    get() = ZoomAnimationHelper.scaleAnimatable(this) as Animatable<Float, AnimationVector1D>

@Suppress("UNCHECKED_CAST")
internal val ZoomAnimationHelper.panAnimatable: Animatable<Float, AnimationVector1D>
    get() = ZoomAnimationHelper.panAnimatable(this) as Animatable<Float, AnimationVector1D>

/**
 * The only nullable one: null is a third answer besides true and false.
 */
internal val ZoomAnimationHelper.isZoomActive: Boolean?
    get() = ZoomAnimationHelper.isZoomActive(this)
