/*
 * Keeps the DSLR controller's count text in step with its RecyclerView. While scrolling, the given
 * position is mapped through the adapter to a value and shown. Once settled, the position is also
 * stored, the value is reported and the list scrolls smoothly to that item.
 */
package com.linecorp.sodacam.android.edit.view.DSLR;

import android.annotation.SuppressLint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class ControllerScrollCallback implements DSLRScrollListener.ScrollCallback {
    final DSLRControllerView controllerView;

    ControllerScrollCallback(DSLRControllerView dslrControllerView) {
        this.controllerView = dslrControllerView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onScrollSettled(RecyclerView recyclerView, int position) {
        this.controllerView.currentPosition = position;
        int value = this.controllerView.adapter.positionToValue(this.controllerView.currentPosition);
        this.controllerView.countText.setText(value + "");
        // The value is reported only while the controller is visible; a settle while hidden still
        // updates the stored position and the text.
        if (this.controllerView.buttonListener != null
                && this.controllerView.getVisibility() == View.VISIBLE) {
            this.controllerView.buttonListener.onValueChanged(value);
        }

        this.controllerView.recyclerView.smoothScrollToPosition(position);
        // Position 15 hides the adapter's dot and every other position shows it; onScrolling
        // applies the same rule so the dot follows the scroll as it moves.
        if (position == 15) {
            this.controllerView.adapter.setDotVisible(recyclerView, false);
        } else {
            this.controllerView.adapter.setDotVisible(recyclerView, true);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onScrolling(RecyclerView recyclerView, int position) {
        int value = this.controllerView.adapter.positionToValue(position);
        this.controllerView.countText.setText(value + "");

        if (position == 15) {
            this.controllerView.adapter.setDotVisible(recyclerView, false);
        } else {
            this.controllerView.adapter.setDotVisible(recyclerView, true);
        }
    }
}
