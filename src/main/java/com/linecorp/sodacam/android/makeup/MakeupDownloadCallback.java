/*
 * Receives the outcome of one makeup download and applies it to the matching item in the view
 * model's current list. If that list no longer holds an item with the target's id, the result is
 * dropped. On success the downloaded sticker is loaded into the item, the item is marked Ready and
 * its progress is seeded from its default value. A failed download, or any exception while
 * loading, marks the item NeedUpdate instead.
 */
package com.linecorp.sodacam.android.makeup;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;

import kotlin.jvm.internal.Intrinsics;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;

final class MakeupDownloadCallback implements SodaDownloadService.DownloadCallback {
    final MakeupViewModel viewModel;
    final MakeupItem targetItem;
    final MakeupResponseItem item;

    @Override
    public final void onComplete(DownloadResult result) {

        // The lookup goes by id, so the update lands on the instance the view model holds now,
        // which may not be targetItem itself.
        MakeupItem it = this.viewModel.findItemInCurrentItems(this.targetItem.getId());
        if (it == null) {
            return;
        }

        if (result.success) {
            try {
                MakeupResponseItem responseItem = this.item;
                Intrinsics.checkExpressionValueIsNotNull(responseItem, "item");
                this.viewModel.loadDownloadedSticker(responseItem, it);
                this.viewModel.updateItemReadyStatus(it, ReadyStatus.Companion.getReady(), true);
                // The default value is rescaled to a 0..1 fraction. For example, 50 gives
                // round(500) = 500, and 500 * 0.001 = 0.5, the same scale getSavedProgress uses.
                float progress = Math.round(it.getDefaultValue() * 10) * 0.001f;
                it.setProgress(progress);
            } catch (Exception e) {
                this.viewModel.updateItemReadyStatus(it, ReadyStatus.Companion.getNeedUpdate(), true);
            }
        } else {
            this.viewModel.updateItemReadyStatus(it, ReadyStatus.Companion.getNeedUpdate(), true);
        }
    }

    MakeupDownloadCallback(MakeupViewModel viewModel, MakeupItem targetItem, MakeupResponseItem item) {
        this.viewModel = viewModel;
        this.targetItem = targetItem;
        this.item = item;
    }
}
