/*
 * Adapts a three-argument function to zoom gestures by casting the untyped arguments and
 * forwarding them, with the stored scope, to handleGesture.
 */
package com.fendezo.viewcomponent.compose.components.zoom;

import androidx.compose.ui.geometry.Offset;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import unnamed.ThreeArgFunction;

public final class ZoomGestureHandler implements ThreeArgFunction {
    public final CoroutineScope scope;

    public ZoomGestureHandler(@NotNull ZoomAnimationHelper zoomAnimationHelper, CoroutineScope scope) {
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object centroid, Object pan, Object zoom) {
        // A centroid or pan that is not an Offset, or a zoom that is not a Float, throws
        // ClassCastException before handleGesture runs.
        return ZoomExntensionKt$zoom$3$2.handleGesture(null, scope, (Offset) centroid, (Offset) pan, (Float) zoom);
    }
}
