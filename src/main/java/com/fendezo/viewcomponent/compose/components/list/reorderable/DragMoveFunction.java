/*
 * A two-argument drag-move callback: it casts its arguments to a PointerInputChange and an Offset,
 * hands them to the drag container's onDrag handler and returns that handler's result.
 */
package com.fendezo.viewcomponent.compose.components.list.reorderable;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

import unnamed.ReorderState;

public final class DragMoveFunction implements Function2 {

    public DragMoveFunction(ReorderState state) {
    }

    @Override
    public final Object invoke(Object change, Object offset) {
        return ReorderableStateKt$dragContainer$1.onDrag(null, (PointerInputChange) change, (Offset) offset);
    }

}
