/*
 * Turns the outcome of an asset download into one result on an RxJava SingleEmitter for a single
 * filter model, updating that filter's ready status along the way.
 */
package com.linecorp.sodacam.android.filter.adapter.model

import unnamed.MissingAssetCallback as AssetLoadCallback
import com.linecorp.sodacam.android.database.entity.ReadyStatus as ReadyState
import io.reactivex.SingleEmitter as s8a

class DownloadCallback(private val filterViewModel: FilterViewModel, private val model: SodaFilterListModel, private val emitter: s8a<SodaFilterListModel>) : AssetLoadCallback {
    override fun onDownloadFailed(missingAssetIds: List<*>) {
        val resultModel = filterViewModel.findFilterById(model.id, false) ?: return

        resultModel.updateReadyStatus(ReadyState.failed)
        emitter.onError(Exception("download failed"))
    }

    override fun onDownloadCompleted(missingAssetIds: List<*>) {
        // Looks the filter up by both id and category, whereas the failure path uses the id alone.
        val resultModel = filterViewModel.findFilterCategory(model.id, model.categoryId, false)
        if (resultModel == null) {
            emitter.onError(Exception("cannot find filter model"))
            return
        }

        // Populate runs before the status becomes ready, so if it throws, the filter is marked
        // failed and that exception goes to the emitter.
        try {
            resultModel.populate()
            resultModel.updateReadyStatus(ReadyState.ready);
            emitter.onSuccess(resultModel)
        } catch (e: Exception) {
            resultModel.updateReadyStatus(ReadyState.failed);
            emitter.onError(e)
        }
    }
}
