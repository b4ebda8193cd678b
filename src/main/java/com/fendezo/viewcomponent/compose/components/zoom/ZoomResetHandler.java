/*
 * A no-argument Kotlin function whose every invoke forwards to handleReset and returns that call's
 * result unchanged.
 */
package com.fendezo.viewcomponent.compose.components.zoom;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class ZoomResetHandler implements Function0 {
    public ZoomResetHandler(@NotNull ZoomAnimationHelper helper) {}

    @Override
    public final Object invoke() {
        return ZoomExntensionKt$zoom$3$2.handleReset(null);
    }
}
