/*
 * Handles the share sheet. A picked share target is moved to the front of the saved list for that
 * file type, and the more and cancel actions are forwarded to the layer.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.net.Uri;

import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;
import com.linecorp.sodacam.android.share.ui.BottomShareView;

import java.util.List;

import unnamed.ShareListStore;

class ShareActionListener implements BottomShareView.ShareClickListener {
    final CameraTakeConfirmLayer layer;

    ShareActionListener(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onShareItemClick(ShareType shareType, ShareFileType fileType) {
        ShareListStore shareListStore = ShareListStore.getInstance();
        List<ShareType> shares = shareListStore.loadShareList(fileType);
        // Removing the entry before inserting it keeps it from appearing twice, so [A, B, C] with
        // C picked becomes [C, A, B]. A target that is not in the list yet is simply added at the
        // front.
        shares.remove(shareType);
        shares.add(0, shareType);
        shareListStore.saveShareList(shares, fileType);
    }

    @Override
    public void onMoreClick(Uri uri, boolean isVideo) {
        CameraTakeConfirmLayer.showShareFragment(layer, uri, isVideo);
    }

    @Override
    public void onCancelClick() {
        CameraTakeConfirmLayer.hideShareView(layer);
    }
}
