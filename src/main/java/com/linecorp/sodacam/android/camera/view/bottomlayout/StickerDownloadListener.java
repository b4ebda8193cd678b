/*
 * Finishes a makeup download. On success it loads the unzipped folder as a sticker model and sets
 * its encryption suffix to the item id. Only if the model holds at least one sticker item does it
 * attach the model, mark the item ready and run the same three-way selection as a tap on a ready
 * item. A loading exception or a failed download marks the item NeedUpdate, and a failed download
 * also shows a network-error toast when offline.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.fendezo.soda.android.R;

import unnamed.NetworkChecker;
import unnamed.ReadyStatus;
import unnamed.SodaUtils;
import unnamed.ResourceStrings;

class StickerDownloadListener implements SodaDownloadService.DownloadCallback {
    final MakeupClickListener makeupClickListener;
    final MakeupItem item;

    StickerDownloadListener(MakeupClickListener listener, MakeupItem item) {
        this.makeupClickListener = listener;
        this.item = item;
    }

    @Override
    public void onComplete(DownloadResult result) {
        if (result.success) {
            boolean isStickerValid;
            StickerModel model;
            try {
                // If loading throws, the item becomes NeedUpdate and the list is refreshed here,
                // because the early return skips the final refresh.
                model = new DownloadedStickerModel().setFolderPathAndLoadJson(item.getLocalPath());
            } catch (Exception e) {
                item.updateReadyStatus(ReadyStatus.getNeedUpdate());
                makeupClickListener.bottomLayout.makeupListAdapter.notifyDataSetChanged();
                return;
            }
            // The suffix is the item id as a decimal string, since the builder starts empty.
            model.setEncryptionSuffix(SodaUtils.newBuilder("").append(item.getId()).toString());
            // A sticker counts as valid only with a non-null downloaded sticker, a non-null item
            // list and at least one item. An invalid one leaves the item's ready status as it was.
            isStickerValid = model.getDownloadedSticker() != null && model.getDownloadedSticker().items != null
                    && model.getDownloadedSticker().items.size() > 0;

            if (isStickerValid) {
                item.setStickerModel(model);
                item.updateReadyStatus(ReadyStatus.getReady());

                final MakeupClickListener listener = makeupClickListener;
                final MakeupItem clickedItem = item;
                // select item
                final MakeupItem selectedItem = listener.bottomLayout.makeupListAdapter.getSelectedItem();
                // Same branches as onItemReady in MakeupClickListener, now applied to the freshly
                // downloaded item.
                if (selectedItem != null && clickedItem.getId() == selectedItem.getId() && clickedItem.getId() == 3000L) {
                    //do nothing.
                } else if (selectedItem != null && clickedItem.getId() == selectedItem.getId()) {
                    listener.bottomLayout.makeupViewModel.setMakeupPowerVisibility(!listener.bottomLayout.makeupViewModel.getMakeupPowerVisibility());
                    listener.bottomLayout.cameraController.getEventController().onMakeupChanged(true, false);
                } else {
                    listener.bottomLayout.selectMakeupItem(clickedItem, true);
                }
            }
        } else {
            // The toast appears only when offline. Other failures only reset the status.
            if (!NetworkChecker.INSTANCE.isNetworkConnected()) {
                String message = ResourceStrings.getString(R.string.alert_network_error);
                makeupClickListener.bottomLayout.cameraController.getEventController().showToast(message);
            }
            item.updateReadyStatus(ReadyStatus.getNeedUpdate());
        }

        // Every path except the exception return ends with this full refresh.
        makeupClickListener.bottomLayout.makeupListAdapter.notifyDataSetChanged();
    }
}
