/*
 * Handles makeup list taps for the edit bottom view. A tap on the already selected item reapplies
 * it with false, flipping makeupEnabled unless it is the original. A tap on any other item selects
 * it, scrolls to it, logs it and applies it with true. A download request marks the item as
 * downloading, starts a download and unzip into the item's local path, and registers a
 * MakeupDownloadCallback for that URL.
 */
package com.linecorp.sodacam.android.edit.view;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;

import unnamed.AceLogger;
import unnamed.ReadyStatus;

/**
 * 이미지 편집 중 메이크업 선택에 따른 처리기능을 담당하는 클래스
 */
class MakeupSelectionListener implements MakeupListAdapter.OnMakeupClickListener {
    final EditFilterBottomView bottomView;

    MakeupSelectionListener(EditFilterBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onMakeupSelected(MakeupItem item) {
        // The used date is refreshed on every tap, whether new or repeated.
        item.updateUsedDate(System.currentTimeMillis());

        MakeupItem lastSelectedMakeupItem = bottomView.makeupAdapter.getSelectedItem();
        // Items are compared by id, so a different instance with the same id counts as the current
        // selection.
        if (lastSelectedMakeupItem != null && item.getId() == lastSelectedMakeupItem.getId()) {
            if (!item.isOriginal()) {
                bottomView.makeupEnabled = !bottomView.makeupEnabled;
            }
            // Assumes bottomView.listener is non-null when taps arrive.
            bottomView.listener.applyMakeup(item, false);
        } else {
            bottomView.makeupAdapter.setSelectedItem(item);
            bottomView.scrollMakeupToSelected();
            AceLogger.logEvent(
                    "edit",
                    "makeup",
                    "selectMakeup",
                    item.getName());
            bottomView.listener.applyMakeup(item, true);
        }
    }

    @Override
    public void onMakeupDownload(MakeupItem item) {
        item.updateUsedDate(System.currentTimeMillis());
        AceLogger.logEvent("edit", "makeup", "downloadMakeup", item.getName());
        item.updateReadyStatus(ReadyStatus.getDownloading());
        SodaDownloadService.startDownloadUnzip(
                SodaApplication.getContext(),
                item.getDownloadUrl(),
                item.getLocalPath(),
                item.getPassword());
        // The callback is keyed by the same download URL passed to the download service above.
        SodaDownloadService.addCompleteListener(
                item.getDownloadUrl(),
                new MakeupDownloadCallback(
                        this,
                        item));
    }
}
