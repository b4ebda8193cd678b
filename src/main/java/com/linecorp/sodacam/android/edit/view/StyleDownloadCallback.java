/*
 * Finishes a style download that StyleClickListener started, and does nothing at all while the
 * bottom view is hidden. On success it reselects the item if it was the last one clicked, and logs
 * the click when requested. On failure it shows a network error only when offline and a listener
 * is set.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.style.model.StyleServerItem;

import java.util.Objects;

import unnamed.NetworkChecker;

class StyleDownloadCallback implements SodaDownloadService.DownloadCallback {
    final StyleClickListener styleClickListener;
    final StyleServerItem item;
    final boolean invokeNclick;

    StyleDownloadCallback(StyleClickListener styleClickListener, StyleServerItem item, boolean invokeNclick) {
        this.styleClickListener = styleClickListener;
        this.item = item;
        this.invokeNclick = invokeNclick;
    }

    @Override
    public void onComplete(DownloadResult result) {
        if (styleClickListener.bottomView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (result.success) {
            // Objects.equals treats two null ids as a match. A match runs the full onItemSelected
            // path, including its toggle rule.
            if (Objects.equals(styleClickListener.bottomView.styleListAdapter.getLastClickedItem().getStyleId(), item.getStyleId())) {
                styleClickListener.onItemSelected(item);
            }
            if (invokeNclick) {
                styleClickListener.onItemClickForNclick(item);
            }
        } else {
            if (!NetworkChecker.INSTANCE.isNetworkConnected() && styleClickListener.bottomView.listener != null) {
                styleClickListener.bottomView.listener.showNetworkError();
            }
        }
    }
}
