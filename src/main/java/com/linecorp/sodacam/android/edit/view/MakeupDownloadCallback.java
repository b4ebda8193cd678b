/*
 * Finishes a makeup download that MakeupSelectionListener started. On success it loads the
 * unzipped folder as a sticker model and marks the item ready when the sticker has at least one
 * item, then may apply it right away. On failure it marks the item as needing an update and may
 * report a network error. Every path ends by refreshing the makeup list of the selection
 * listener's bottom view.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;

import unnamed.NetworkChecker;
import unnamed.ReadyStatus;
import unnamed.SodaUtils;

/**
 * 파일 다운로드 완료을 처리하는 콜백 함수<br/>
 *     파일을 정상적으로 다운로드한 경우 편집 화면 메이크업 정보를 적용한다.
 */
class MakeupDownloadCallback implements SodaDownloadService.DownloadCallback {
    final MakeupSelectionListener selectionListener;
    final MakeupItem item;

    MakeupDownloadCallback(MakeupSelectionListener selectionListener, MakeupItem item) {
        this.selectionListener = selectionListener;
        this.item = item;
    }

    @Override
    public void onComplete(DownloadResult result) {
        if (result.success) {
            StickerModel downloadedSticker;
            // A folder whose JSON fails to load marks the item as needing an update instead of
            // ready.
            try {
                downloadedSticker = new DownloadedStickerModel().setFolderPathAndLoadJson(item.getLocalPath());
            } catch (Exception e) {
                item.updateReadyStatus(ReadyStatus.getNeedUpdate());
                selectionListener.bottomView.makeupAdapter.notifyDataSetChanged();
                return;
            }
            // The encryption suffix is built from the item id.
            downloadedSticker.setEncryptionSuffix(SodaUtils.newBuilder("").append(item.getId()).toString());
            boolean porgress;
            // Readiness requires a downloaded sticker with a non-null, non-empty item list.
            // Otherwise the item keeps its current status, which onMakeupDownload set to
            // downloading, and only the list refresh at the end runs.
            porgress = downloadedSticker.getDownloadedSticker() != null
                    && downloadedSticker.getDownloadedSticker().items != null
                    && downloadedSticker.getDownloadedSticker().items.size() > 0;
            if (porgress) {
                item.setStickerModel(downloadedSticker);
                item.updateReadyStatus(ReadyStatus.getReady());
                // The default value is multiplied by ten, rounded, then scaled by 0.001; a default
                // of 70 gives round(700) * 0.001 = 0.7.
                item.setProgress(Math.round(item.getDefaultValue() * 10L) * 0.001f);
                MakeupItem lastSelectedMakeupItem = selectionListener.bottomView.makeupAdapter.getSelectedItem();
                // With no selected item this refreshes the list and returns early.
                if (lastSelectedMakeupItem == null) {
                    selectionListener.bottomView.makeupAdapter.notifyDataSetChanged();
                    return;
                }
                // 메이크업 다운로드한 파일이 화면에 적용될 수 있도록 처리
                if (selectionListener.bottomView.getVisibility() == View.VISIBLE
                        && selectionListener.bottomView.makeupAdapter.getLastClickedItem().getId() == item.getId()) {
                    // Reapplies through the normal selection path, which compares against the
                    // adapter's current selection to decide between toggling and selecting.
                    selectionListener.onMakeupSelected(item);
                }
            }
        } else {
            // 다운로드가 정상적으로 이루어지지 않을 시 처리
            item.updateReadyStatus(ReadyStatus.getNeedUpdate());
            // The error is shown only when offline, the view is visible and a listener is set; the
            // status change above happens either way.
            if (!NetworkChecker.INSTANCE.isNetworkConnected()
                    && selectionListener.bottomView.getVisibility() == View.VISIBLE
                    && selectionListener.bottomView.listener != null) {
                selectionListener.bottomView.listener.showNetworkError();
            }
        }
        // Refreshes the list for every outcome; the two early returns above refresh it themselves.
        selectionListener.bottomView.makeupAdapter.notifyDataSetChanged();
    }
}
