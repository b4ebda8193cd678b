/*
 * A no-argument callback that forwards to the drag container's onDragEnd handler and returns that
 * handler's result.
 */
package com.fendezo.viewcomponent.compose.components.list.reorderable;

import kotlin.jvm.functions.Function0;

import unnamed.ReorderState;

public final class DragEndCallbackFunction implements Function0 {

    public DragEndCallbackFunction(ReorderState state) {
    }

    @Override
    public final Object invoke() {
        return ReorderableStateKt$dragContainer$1.onDragEnd(null);
    }

}
