/*
 * Completes a style download started by StyleClickListener. On success it selects the item through
 * the same onItemSelected path as a tap, and when the tap asked for it, it also passes the item to
 * onItemClickForNclick. On failure it shows a network-error toast only when offline.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.style.model.StyleServerItem;
import com.fendezo.soda.android.R;

import unnamed.NetworkChecker;
import unnamed.ResourceStrings;

class StyleDownloadListener implements SodaDownloadService.DownloadCallback {
    final StyleClickListener clickListener;
    final StyleServerItem item;
    final boolean logClick;

    StyleDownloadListener(StyleClickListener clickListener, StyleServerItem item, boolean logClick) {
        this.clickListener = clickListener;
        this.item = item;
        this.logClick = logClick;
    }

    @Override
    public void onComplete(DownloadResult result) {
        if (result.success) {
            // Because this is the tap path, a downloaded item that is already selected has its
            // power control toggled rather than being selected again.
            clickListener.onItemSelected(item);
            if (logClick) {
                // onItemClickForNclick logs only when the item is in ready state.
                clickListener.onItemClickForNclick(item);
            }
        } else {
            if (!NetworkChecker.INSTANCE.isNetworkConnected()) {
                clickListener.bottomLayout.cameraController.getEventController().showToast(ResourceStrings.getString(R.string.alert_network_error));
            }
        }
    }
}
