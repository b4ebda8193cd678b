/*
 * A one-argument callback that casts its argument to an Offset and hands it to the drag
 * container's onDragStart handler, returning that handler's result.
 */
package com.fendezo.viewcomponent.compose.components.list.reorderable;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

import unnamed.ReorderState;

public final class DragOffsetFunction implements Function1 {

    public DragOffsetFunction(ReorderState state) {
    }

    @Override
    public final Object invoke(Object offset) {
        return ReorderableStateKt$dragContainer$1.onDragStart(null, (Offset) offset);
    }

}
