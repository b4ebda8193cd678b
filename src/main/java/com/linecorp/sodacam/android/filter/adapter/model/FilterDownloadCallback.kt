/*
 * Links CameraStats download callbacks to the Single from downloadFilterAsync: it looks up the
 * listed filter in the view model, updates its ready status, and ends the emitter with the
 * populated model or an error.
 */
package com.linecorp.sodacam.android.filter.adapter.model

import io.reactivex.SingleEmitter
import com.linecorp.sodacam.android.database.entity.ReadyStatus as StyleCategory
import unnamed.MissingAssetCallback

internal class FilterDownloadCallback(viewModel: FilterViewModel, sodaFilterListModel: SodaFilterListModel, singleEmitter: SingleEmitter<SodaFilterListModel> ) : MissingAssetCallback {

    private val viewModel = viewModel
    private val filterModel = sodaFilterListModel
    private val emitter = singleEmitter

    /**
     * The lookup is by id only, ignores category, and excludes hidden filters.
     */
    override fun onDownloadFailed(missingAssetIds: List<*>) {
        var filter = viewModel.findFilterById(filterModel.id, false)
            filter?.let {
                it.updateReadyStatus(StyleCategory.failed)
                emitter.onError(Exception("download failed"));
            }
    }

    /**
     * A missing model or a throwing populate ends the Single with an error; in the second case the
     * filter is also marked failed.
     */
    override fun onDownloadCompleted(missingAssetIds: List<*>) {
        val filter = viewModel.findFilterCategory(filterModel.id, filterModel.categoryId, false)
        if (filter == null) {
            emitter.onError(Exception("cannot find filter model"));
            return
        }
        try {
            filter.populate()
            filter.updateReadyStatus(StyleCategory.ready)
            emitter.onSuccess(filter)
        } catch (e: Exception) {
            filter.updateReadyStatus(StyleCategory.failed)
            emitter.onError(e)
        }
    }
}
