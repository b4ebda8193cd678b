/*
 * Relays filter view-model events to the bottom layout. Data changes refresh that adapter row. A
 * finished download either applies the filter or just refreshes its row. A default selection
 * restores the filter saved in CameraPrefs for the current quality mode, and each time a filter is
 * applied the event controller is told the effect changed.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.CameraPrefs;

class FilterChangeListener implements FilterViewModel.FilterModelDataChangedListener {
    final BaseCameraBottomLayout bottomLayout;

    FilterChangeListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onDataChanged(int position) {
        bottomLayout.filterListAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadCompleted(boolean success, SodaFilterListModel model) {
        // The position is computed once and used by both refresh paths below.
        int position = bottomLayout.filterViewModel.toPosition(model);

        if (success) {
            // This is a reference comparison: the filter is applied only if the downloaded model
            // is the same object the user clicked last. Applying it also notifies an effect change
            // and reapplies the makeup selection. Any other completed download only redraws its
            // row.
            if (bottomLayout.filterViewModel.getLastClickedSodaFilterListModel() == model) {
                bottomLayout.filterViewModel.onClickFilter(model, false, bottomLayout.model.isFrontCamera);
                bottomLayout.cameraController.getEventController().onEffectChanged();
                bottomLayout.applyMakeupSelection();
            } else {
                bottomLayout.filterListAdapter.notifyItemChanged(position);
            }
        } else {
            // A failed download also redraws its row, so it stops showing progress.
            bottomLayout.filterListAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void selectDefaultFilter() {
        // Both the filter type and the filter id are read for the current quality mode before the
        // lookup.
        SodaFilterListModel defaultItem = bottomLayout.filterViewModel.find(CameraPrefs.getInstance().getSelectedFilterModelType(CameraPrefs.getInstance().getQualityMode()), CameraPrefs.getInstance().getSelectedFilterId(CameraPrefs.getInstance().getQualityMode()));
        bottomLayout.filterViewModel.onClickFilter(defaultItem, false, false, false, bottomLayout.model.isFrontCamera);
        bottomLayout.cameraController.getEventController().onEffectChanged();
    }
}
