/*
 * A no-argument Kotlin function that keeps the coroutine scope given at construction and hands it
 * to handleScopedAction on each invoke, returning that result.
 */
package com.fendezo.viewcomponent.compose.components.zoom;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public final class ZoomScopedHandler implements Function0 {
    public final CoroutineScope scope;

    public ZoomScopedHandler(CoroutineScope scope, @NotNull ZoomAnimationHelper helper) {
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        return ZoomExntensionKt$zoom$3$2.handleScopedAction(scope, null);
    }
}
