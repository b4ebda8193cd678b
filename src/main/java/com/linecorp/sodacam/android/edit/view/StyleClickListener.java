/*
 * Handles style list events for the edit style bottom view. A download is logged and handed to the
 * view model together with a StyleDownloadCallback. A selection either is ignored, toggles the
 * current style, or replaces it. Each apply goes through the view's listener when one is set, with
 * true for a newly selected style and false for a repeated tap.
 */
package com.linecorp.sodacam.android.edit.view;

import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.style.model.StyleServerItem;

import org.jetbrains.annotations.NotNull;

import unnamed.AceLogger;
import unnamed.SodaUtils;

class StyleClickListener implements StyleListAdapter.OnStyleClickListener {
    final EditStyleBottomView bottomView;

    StyleClickListener(EditStyleBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onClickDownloadItem(@NotNull StyleServerItem styleServerItem, boolean isNclick) {
        AceLogger.logEvent("edit", "style", "downloadStyle", styleServerItem.getName());

        // isNclick travels with the callback so that the click can be logged once the download
        // completes.
        bottomView.styleViewModel.downloadStyleItem(styleServerItem, new StyleDownloadCallback(this, styleServerItem, isNclick));
    }

    @Override
    public void onItemClickForNclick(@NotNull StyleItem styleItem) {
        // Only ready items are logged; StyleDownloadCallback calls this again after a successful
        // download.
        if (styleItem.isReadyState()) {
            AceLogger.logEvent("edit", "style", "selectStyle", SodaUtils.newBuilder("").append(styleItem.getName()).toString());
        }
    }

    @Override
    public void onItemSelected(@NotNull StyleItem styleItem) {

        // An item without a style id is ignored.
        if (styleItem.getStyleId() == null) {
            return;
        }

        // Requires getSelectedStyleItem() to return an item with a non-null style id. Tapping the
        // selected original style does nothing.
        if (styleItem.getStyleId().longValue() == bottomView.getSelectedStyleItem().getStyleId().longValue() && styleItem.isOriginal()) {
            return;
        }

        // Tapping the selected non-original style flips selectionEnabled and reapplies it with
        // false, leaving the view model's selection unchanged.
        if (styleItem.getStyleId().longValue() == bottomView.getSelectedStyleItem().getStyleId().longValue()) {
            bottomView.selectionEnabled = !bottomView.selectionEnabled;
            if (bottomView.listener != null) {
                styleItem.updateUsedDate(System.currentTimeMillis());
                bottomView.listener.applyStyle(styleItem, false);
            }
            return;
        }

        // The new selection is stored before applying, and refreshStyleSelection then redraws the
        // list to match it.
        bottomView.styleViewModel.setSelectedItem(styleItem);

        if (bottomView.listener != null) {
            styleItem.updateUsedDate(System.currentTimeMillis());
            bottomView.listener.applyStyle(styleItem, true);
        }

        EditStyleBottomView.refreshStyleSelection(bottomView);
    }

}
