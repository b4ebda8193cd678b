// Stand-in for the NAVER ads core's ViewObserverEntry and DefaultViewObserverEntry (the core is not
// served): one snapshot of how much of a view is on screen, as the project's ViewObserver and the
// GFP recycler-view observers build and read it. It only holds values.
package com.naver.ads.visibility

import android.graphics.Rect

/**
 * @property intersectingRect the view's visible part in global coordinates, or null when none.
 * @property intersectingRatio visible area over the view's area, 0.0 to 1.0.
 * @property intersectingPx visible area in pixels.
 * @property isIntersecting whether the view counts as on screen.
 */
open class ViewObserverEntry(
    val intersectingRect: Rect?,
    val intersectingRatio: Double,
    val intersectingPx: Int,
    val isIntersecting: Boolean,
    val isHorizontalMidpointVisible: Boolean,
    val isVerticalMidpointVisible: Boolean,
    val isInBackground: Boolean,
)

/** The entry that [ViewObserver.currentObserverEntry] builds, named as that builder names its parts. */
class DefaultViewObserverEntry(
    boundsGlobal: Rect?,
    partialVisibility: Double,
    visibility: Int,
    isVisible: Boolean,
    isHorizontalMidpointVisible: Boolean,
    isVerticalMidpointVisible: Boolean,
    isInBackground: Boolean,
) : ViewObserverEntry(
    boundsGlobal,
    partialVisibility,
    visibility,
    isVisible,
    isHorizontalMidpointVisible,
    isVerticalMidpointVisible,
    isInBackground,
)
