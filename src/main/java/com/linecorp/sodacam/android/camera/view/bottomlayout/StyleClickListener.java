/*
 * Handles style list interaction. A download tap logs an event and hands the item to the style
 * view model, with a StyleDownloadListener for completion. Click logging happens only for items in
 * ready state. Selection ignores items without a style id and does nothing for the already
 * selected original. It toggles power visibility for the already selected item. Otherwise it
 * records whether the user picked the original and selects the new style.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.style.model.StyleServerItem;

import org.jetbrains.annotations.NotNull;

import unnamed.AceLogger;
import unnamed.SodaUtils;

class StyleClickListener implements StyleListAdapter.OnStyleClickListener {
    final BaseCameraBottomLayout bottomLayout;

    StyleClickListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onClickDownloadItem(@NotNull StyleServerItem item, boolean logClick) {
        AceLogger.logEvent("camera", "style", "downloadStyle", item.getName());
        bottomLayout.styleViewModel.downloadStyleItem(item, new StyleDownloadListener(this, item, logClick));
    }

    @Override
    public void onItemClickForNclick(@NotNull StyleItem item) {
        if (item.isReadyState()) {
            AceLogger.logEvent("camera", "style", "selectStyle", SodaUtils.newBuilder("").append(item.getName()).toString());
        }
    }

    @Override
    public void onItemSelected(@NotNull StyleItem item) {
        if (item.getStyleId() == null) {
            return;
        }

        // This line and the next assume the view model always has a selected item with a non-null
        // style id. Comparing longValue compares values, not Long identity.
        if (item.getStyleId().longValue() == bottomLayout.styleViewModel.getSelectedItem().getStyleId().longValue() && item.isOriginal()) {
            return;
        }

        if (item.getStyleId().longValue() == bottomLayout.styleViewModel.getSelectedItem().getStyleId().longValue()) {
            bottomLayout.styleViewModel.setStylePowerVisibility(!bottomLayout.styleViewModel.getStylePowerVisibility());
            bottomLayout.cameraController.getEventController().onEffectChanged();
        } else {
            // The original-selected flag is recorded before selectStyleItem runs.
            bottomLayout.styleViewModel.setOriginalSelectedByUser(item.isOriginal());
            bottomLayout.selectStyleItem(item, true);
        }
    }
}
