/*
 * Groups static accessors that each take a ZoomAnimationHelper and return one piece of zoom
 * animation state: an AnimationSpec, a zoom-permission flag, Animatables for zoom, scale and pan,
 * and an active flag. One more static entry takes a target scale, x and y offsets, bounds and a
 * Continuation.
 */
package com.fendezo.viewcomponent.compose.components.zoom;

import androidx.compose.animation.core.Animatable;
import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.ui.geometry.Rect;

import kotlin.coroutines.Continuation;

public abstract class ZoomAnimationHelper {
    public static final AnimationSpec zoomSpec(ZoomAnimationHelper helper) {
        throw null;
    }

    public static final boolean canZoom(ZoomAnimationHelper helper) {
        throw null;
    }

    public static final Animatable zoomAnimatable(ZoomAnimationHelper helper) {
        throw null;
    }

    public static final Animatable scaleAnimatable(ZoomAnimationHelper helper) {
        throw null;
    }

    public static final Animatable panAnimatable(ZoomAnimationHelper helper) {
        throw null;
    }

    /**
     * Returns a boxed Boolean, unlike canZoom, so its type allows null as well as true and false.
     */
    public static final Boolean isZoomActive(ZoomAnimationHelper helper) {
        throw null;
    }

    static Object animateZoomWithDefaults(ZoomAnimationHelper helper, float scale, float offsetX, float offsetY,
            Rect bounds, Continuation continuation, int mask, Object marker) {
        throw null;
    }
}
