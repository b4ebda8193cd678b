package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;

import unnamed.AceLogger;
import unnamed.BeautyItemProvider;

/**
 * Listener that handles click events on beauty category items.
 * It coordinates between the beauty list UI and the stored beauty parameters.
 */
class BeautyItemClickListener implements BeautyListAdapter.Listener {
    
    final BaseCameraBottomLayout bottomLayout;

    BeautyItemClickListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    /**
     * Logs the tap, then writes the previous item back to the provider before loading the new one,
     * so its edited values are kept. The new item is loaded by its prefs key, with the clicked
     * item passed alongside.
     */
    @Override
    public void onClickBeauty(BeautyItem beautyItem) {
        // Log usage based on the selected beauty type
        switch (beautyItem.getBeautyType().ordinal()) {
            // Ordinals above 4 log nothing. Reordering the beauty type enum changes the labels.
            case 0:
                AceLogger.logShortEvent("camera", "distortion", "all");
                break;
            case 1:
                AceLogger.logShortEvent("camera", "distortion", "skinBtn");
                break;
            case 2:
                AceLogger.logShortEvent("camera", "distortion", "faceBtn");
                break;
            case 3:
                AceLogger.logShortEvent("camera", "distortion", "eyeBtn");
                break;
            case 4:
                AceLogger.logShortEvent("camera", "distortion", "noseBtn");
                break;
        }

        // Save previous selection if it exists
        BeautyItem previousSelectedItem = bottomLayout.beautyViewModel.getSelectedItem();
        // Null on the first selection, when there is nothing to write back.
        if (previousSelectedItem != null) {
            BeautyItemProvider.getInstance().setBeauty(previousSelectedItem);
        }
        
        // Fetch the stored values for the newly selected beauty item
        BeautyItem selectedBeauty = BeautyItemProvider.getInstance().getBeauty(beautyItem.getPrefsKey(), beautyItem);

        // Update UI and View Model
        bottomLayout.beautyListAdapter.setSelectedItem(selectedBeauty);
        bottomLayout.beautyViewModel.setSelectedItem(selectedBeauty);
        bottomLayout.beautyViewModel.setBeautyListVisibility(true);

        // Stores the new selection straight away, before listeners are notified.
        BeautyItemProvider.getInstance().setBeauty(bottomLayout.beautyViewModel.getSelectedItem());

        // Notify the event controller of the new selection
        bottomLayout.cameraController.getEventController().notifySelectionChanged();
        // The selection-changed notice is always sent before the beauty-selected notice.
        bottomLayout.cameraController.getEventController().notifyBeautySelected();
    }
}
