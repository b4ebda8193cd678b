/*
 * Connects the filter/makeup bottom panel to EditLayout, its GL view and its edit model. Selecting
 * a filter or a makeup item makes sure the other half has a usable value before both are sent to
 * the GL view together. Confirm stores the panel's choice in the edit model and clears any style.
 * Cancel restores the model's state on the GL view's thread.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.fendezo.soda.android.R;

/**
 * Handles filter bottom view callbacks: filter selection, makeup selection,
 * tab changes, confirm/cancel, and network errors.
 */
class FilterBottomListener implements EditFilterBottomView.OnFilterActionListener {

    /** Outer EditLayout reference for view access. */
    final EditLayout editLayout;

    /**
     * Creates the filter bottom listener.
     *
     * @param editLayout parent EditLayout
     */
    FilterBottomListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onFilterSelected(SodaFilterListModel filterListModel, boolean isApplyPreview) {
        // An id of -1 marks an entry that cannot be applied, so it is ignored.
        if (filterListModel.getId() == -1) return;
        try {
            // Errors while populating the model or setting its power are swallowed, and the filter
            // is still applied in whatever state it was left.
            filterListModel.populate();
            filterListModel.setPower(editLayout.filterView.getInitFilterPower());
        } catch (Exception e) {
            // ignore
        }

        // A filter is always applied together with a makeup item, so the model's default makeup
        // fills in when none is selected.
        if (editLayout.filterView.getSelectedMakeUpItem() == null) {
            editLayout.filterView.setSelectedMakeupItem(editLayout.editModel.getDefaultMakeupItem());
        }

        editLayout.filterView.refreshMakeupList();
        editLayout.glView.setLutFilterModelAndMakeup(filterListModel.lutFilterModel, editLayout.filterView.getSelectedMakeUpItem());

        // The filter preview is refreshed only while the filter tab is showing, so it does not
        // replace a makeup preview.
        if (!editLayout.filterView.isMakeupTabSelected()) {
            editLayout.updateFilterPreview(filterListModel.lutFilterModel);
        }

        editLayout.refreshPanel(false);

        if (isApplyPreview) {
            editLayout.updateBottomState(true);
        }
    }

    @Override
    public void onMakeupSelected(MakeupItem makeupItem, boolean isApplyPreview) {
        if (makeupItem == null) return;

        EditFilterBottomView filterView = editLayout.filterView;

        // With no filter selected, the filter state is reset and the model's filter selected
        // again. This gives the makeup call below a lut model to combine with.
        if (editLayout.filterView.getSelectedFilterListModel().getId() == SodaFilterListModel.NON_SELECTED.getId()) {
            editLayout.resetFilterState();
            editLayout.filterView.setSelectedFilterListModel(editLayout.editModel.getFilter());
        }

        editLayout.filterView.refreshFilterList();
        editLayout.refreshPanel(false);
        editLayout.glView.applyMakeup(makeupItem, makeupItem.getProgress(), editLayout.filterView.getSelectedFilterListModel().lutFilterModel);
        editLayout.updateMakeupState(makeupItem);

        if (isApplyPreview) {
            editLayout.applyMakeupPreview(makeupItem);
        }
    }

    @Override
    public void onViewReady() {
        editLayout.showErrorToast(SodaApplication.getContext().getString(R.string.alert_network_error));
    }

    @Override
    public void onTabChanged() {
        editLayout.refreshPanel(false);
    }

    @Override
    public void onSameFilterToggled() {
        editLayout.refreshPanel(false);
    }

    @Override
    public void onConfirm() {
        editLayout.editModel.setFilter(editLayout.filterView.getSelectedFilterListModel().clone());
        editLayout.editModel.setMakeup(new MakeupItem(editLayout.filterView.getSelectedMakeUpItem()));
        // Choosing a real filter, or makeup other than the original, resets the style to original.
        // Filters and styles are not kept applied at the same time.
        if (editLayout.filterView.getSelectedFilterListModel().getId() != SodaFilterListModel.NON_SELECTED.getId() || (editLayout.filterView.getSelectedMakeUpItem() != null && editLayout.filterView.getSelectedMakeUpItem().isOriginal() == false)) {
            editLayout.styleView.resetToOriginal();
        }
        editLayout.onEditFinished();
    }

    @Override
    public void onCancel() {
        if (editLayout.isProcessing && editLayout.hasUnsavedChanges()) return;

        // All restore steps run as one task on the GL view's thread. The model's state is
        // committed and pushed back into the panel before the panel is hidden, and finishCancel
        // runs last.
        editLayout.glView.post(() -> {
            editLayout.commitEditState();
            editLayout.filterView.applyEditState(editLayout.editModel);
            editLayout.panelView.setVisibility(View.GONE);
            editLayout.onEditFinished();

            editLayout.finishCancel();
        });
    }
}
