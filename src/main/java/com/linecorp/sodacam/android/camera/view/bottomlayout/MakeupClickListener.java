/*
 * Handles taps on makeup list items. A tap on an item that is not ready either reports a network
 * error or starts a download. Starting a download logs it, stamps the item's used date, marks it
 * downloading and starts a download-and-unzip, with a StickerDownloadListener as the completion
 * handler. A tap on a ready item selects it or toggles its makeup power control, depending on the
 * current selection. StickerDownloadListener reaches bottomLayout through this listener.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.NetworkChecker;
import unnamed.ReadyStatus;
import unnamed.ResourceStrings;

class MakeupClickListener implements MakeupListAdapter.OnMakeupClickListener {
    final BaseCameraBottomLayout bottomLayout;

    MakeupClickListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onItemNotReady(MakeupItem item) {
        // without network, show an error and leave the item downloadable
        if (!NetworkChecker.INSTANCE.isNetworkConnected()) {
            bottomLayout.cameraController.getEventController().showToast(ResourceStrings.getString(R.string.alert_network_error));
            // Offline, the item is set to NeedUpdate, so a later tap tries again, and the list is
            // redrawn.
            item.updateReadyStatus(ReadyStatus.getNeedUpdate());
            bottomLayout.makeupListAdapter.notifyDataSetChanged();
            return;
        }
        AceLogger.logEvent("camera", "makeup", "downloadMakeup", item.getName());
        item.updateUsedDate(System.currentTimeMillis());

        // The downloading status is set before the download starts. No adapter refresh is made
        // here, so the row changes only when it is next bound.
        item.updateReadyStatus(ReadyStatus.getDownloading());
        SodaDownloadService.startDownloadUnzip(SodaApplication.getContext(), item.getDownloadUrl(), item.getLocalPath(), item.getPassword());
        // The completion listener is registered under the same download URL passed to
        // startDownloadUnzip.
        SodaDownloadService.addCompleteListener(item.getDownloadUrl(), new StickerDownloadListener(this, item));
    }

    @Override
    public void onItemReady(MakeupItem item) {
        // select item
        final MakeupItem selectedItem = bottomLayout.makeupListAdapter.getSelectedItem();
        // Three cases, based on the adapter's selected item. If it has the same id and that id is
        // 3000, nothing changes. If it has the same id otherwise, power visibility flips and
        // onMakeupChanged(true, false) fires. If no item or a different item is selected, the
        // tapped item is selected.
        if (selectedItem != null && item.getId() == selectedItem.getId() && item.getId() == 3000L) {
            //do nothing.
        } else if (selectedItem != null && item.getId() == selectedItem.getId()) {
            bottomLayout.makeupViewModel.setMakeupPowerVisibility(!bottomLayout.makeupViewModel.getMakeupPowerVisibility());
            bottomLayout.cameraController.getEventController().onMakeupChanged(true, false);
        } else {
            bottomLayout.selectMakeupItem(item, true);
        }
    }
}
