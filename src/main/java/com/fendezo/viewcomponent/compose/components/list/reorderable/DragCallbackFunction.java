/*
 * A no-argument callback that forwards to the drag container's onDragCancel handler and returns
 * that handler's result.
 */
package com.fendezo.viewcomponent.compose.components.list.reorderable;

import kotlin.jvm.functions.Function0;

import unnamed.ReorderState;

public final class DragCallbackFunction implements Function0 {

    public DragCallbackFunction(ReorderState state) {
    }

    @Override
    public final Object invoke() {
        return ReorderableStateKt$dragContainer$1.onDragCancel(null);
    }
}
