/*
 * Relays the beauty bottom panel's callbacks to the owning EditLayout and its GL view. Item
 * changes are applied at once, saved item lists are pushed to the GL view one by one, and cancel
 * restores the panel's saved state before closing the edit.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;

import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView;

import java.util.List;

/**
 * Handles beauty bottom view callbacks: item changes, power adjustments,
 * confirmations, and cancel.
 */
class BeautyBottomListener implements EditBeautyBottomView.OnBeautyActionListener {

    /** Outer EditLayout reference for view access. */
    final EditLayout editLayout;

    /**
     * Creates the beauty bottom listener.
     *
     * @param editLayout parent EditLayout
     */
    BeautyBottomListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onItemChanged(BeautyItem item, boolean isApplyPreview) {
        // The item is always applied to the layout, but the preview is refreshed only when the
        // view asks for it.
        editLayout.applyBeautyItem(item);
        if (isApplyPreview) {
            editLayout.updateBeautyPreview();
        }
    }

    @Override
    public void onConfirm() {
        editLayout.onEditFinished();
    }

    @Override
    public void onItemsSaved(List<BeautyItem> beautyItemList) {
        for (BeautyItem beautyItem : beautyItemList) {
            // Each saved item is handed to the GL view in list order, and an empty list changes
            // nothing.
            editLayout.glView.applyBeautyParam(beautyItem);
        }
    }

    @Override
    public void onCancel() {
        // A cancel that arrives while the layout is processing and has unsaved changes is dropped.
        if (editLayout.isProcessing && editLayout.hasUnsavedChanges()) return;

        // Posting through the GL view defers the restore until queued work on that view's thread
        // has run. Inside the task, the saved state is restored before the panel is hidden and the
        // edit is finished.
        editLayout.glView.post(() -> {
            editLayout.beautyView.restoreSavedState();
            editLayout.panelView.setVisibility(View.GONE);
            editLayout.onEditFinished();
        });
    }
}
