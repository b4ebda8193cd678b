/*
 * Connects the style bottom panel to EditLayout. Selecting a style marks on the GL view whether a
 * non-original style is applied and passes the item on. Confirm stores the style in the edit model
 * and then either clears the filter selection or restores the model's filter state. Cancel only
 * hides the panel.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

/**
 * Handles style bottom view callbacks: style selection,
 * confirm/cancel, and network errors.
 */
class StyleBottomListener implements EditStyleBottomView.OnStyleActionListener {

    /** Outer EditLayout reference for view access. */
    final EditLayout editLayout;

    /**
     * Creates the style bottom listener.
     *
     * @param editLayout parent EditLayout
     */
    StyleBottomListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onViewReady() {
        // When the view reports ready, it shows the network error text as a toast.
        editLayout.showErrorToast(SodaApplication.getContext().getString(R.string.alert_network_error));
    }

    @Override
    public void onStyleSelected(StyleItem item, boolean isApplyPreview) {
        // The GL view is told a style is applied exactly when the chosen item is not the original
        // one.
        editLayout.glView.setStyleApplied(item.isOriginal() == false);
        editLayout.applyStyle(item, isApplyPreview);
    }

    @Override
    public void onCancel() {
        // As in the other panels, cancel is dropped while processing with unsaved changes.
        // Otherwise the panel is hidden only if it is visible.
        if (editLayout.isProcessing && editLayout.hasUnsavedChanges()) return;

        if (editLayout.styleView.getVisibility() == View.VISIBLE) editLayout.hideStylePanel();
    }

    @Override
    public void onConfirm() {
        editLayout.editModel.setStyle(editLayout.styleView.getSelectedStyleItem());
        // A style with a null id, or any non-original style, clears the filter selection. Only the
        // original style restores the model's filter state into the filter panel and commits it.
        if (editLayout.styleView.getSelectedStyleItem().getStyleId() == null || editLayout.styleView.getSelectedStyleItem().isOriginal() == false) {
            editLayout.filterView.clearFilterSelection();
        } else {
            editLayout.filterView.setEditState(editLayout.editModel);
            editLayout.commitEditState();
        }
        editLayout.onEditFinished();
    }
}
