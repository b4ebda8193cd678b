/*
 * Adapts ItemTouchHelper to a list that is reordered by long-press dragging up and down, with
 * swiping turned off. Each drag step between two ReshapeManagementViewHolder rows goes to the
 * listener. Its boolean tells ItemTouchHelper whether the move took place. The listener is also
 * told when the dragged row is released.
 */
package com.linecorp.sodacam.android.edit.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the preset management list be reordered by long-press dragging (up and down). Moves,
 * the end of a drag and swipes are handed to the listener.
 */
class PresetManagementDragDropHelperCallback(private val listener: DragDropListener) : ItemTouchHelper.Callback() {

    interface DragDropListener {
        fun onMove(
            fromPosition: Int,
            toPosition: Int,
            sourceViewHolder: ReshapeManagementViewHolder,
            targetViewHolder: ReshapeManagementViewHolder
        ): Boolean

        fun onClear(viewHolder: RecyclerView.ViewHolder)

        fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int)
    }

    /**
     * Vertical drag only; 0 means no swipe directions.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // A move that involves any other holder type is refused without reaching the listener.
        val source = viewHolder as? ReshapeManagementViewHolder ?: return false
        val targetHolder = target as? ReshapeManagementViewHolder ?: return false
        // When this returns true, ItemTouchHelper takes the rows as moved and carries on dragging
        // from the new position.
        return listener.onMove(viewHolder.adapterPosition, target.adapterPosition, source, targetHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onSwiped(viewHolder, direction)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The super call resets the row's drag translation and elevation before the listener hears
        // of the drop.
        super.clearView(recyclerView, viewHolder)
        listener.onClear(viewHolder)
    }
}
