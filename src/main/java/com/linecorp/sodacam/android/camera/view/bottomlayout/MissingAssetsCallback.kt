/*
 * Reacts to the download of a style item's missing assets. On failure it posts a style list update
 * and shows the network error alert, but only when there is no connection. On completion it
 * refreshes that item in the style list adapter.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import com.linecorp.sodacam.android.camera.view.centerlayout.AlertMessage
import unnamed.MissingAssetCallback as AssetLoadCallback
import unnamed.NetworkUtil
import com.linecorp.sodacam.android.style.model.StyleItem

class MissingAssetsCallback(private val layout: BaseCameraBottomLayout,
                    private val categoryPresenter: StyleItem) : AssetLoadCallback {

    override fun onDownloadFailed(missingAssetIds: List<*>) {
        layout.styleViewModel.postStyleListUpdate()
        if (!NetworkUtil.isConnected()) {
            layout.alertManager.show(AlertMessage.NetworkErrorAlert)
        }
    }

    override fun onDownloadCompleted(missingAssetIds: List<*>) {
        layout.styleListAdapter.refreshItem(categoryPresenter)
    }
}
