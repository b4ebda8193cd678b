package com.linecorp.sodacam.android.filter.adapter.model

import unnamed.AssetLoadCallback
import unnamed.ReadyState
import io.reactivex.SingleEmitter as s8a

/**
 * Turns asset-load callbacks into emitter signals. A missing model in onLoaded is an error.
 * onFailed looks up by id alone, and neither path searches hidden items.
 */
class DownloadCallback(private val filterViewModel: FilterViewModel, private val model: SodaFilterListModel, private val emitter: s8a<SodaFilterListModel>) : AssetLoadCallback {
    override fun onFailed(missingAssetIds: List<Any>) {
        val resultModel = filterViewModel.findFilterById(model.id, false) ?: return

        resultModel.updateReadyStatus(ReadyState.ReadyStatus.failed())
        emitter.onError(Exception("download failed"))
    }

    override fun onLoaded(missingAssetIds: List<Any>) {
        val resultModel = filterViewModel.findFilterModel(model.id, model.categoryId, false)
        if (resultModel == null) {
            emitter.onError(Exception("cannot find filter model"))
            return
        }

        try {
            resultModel.populate()
            resultModel.updateReadyStatus(ReadyState.ReadyStatus.completed());
            emitter.onSuccess(resultModel)
        } catch (e: Exception) {
            resultModel.updateReadyStatus(ReadyState.ReadyStatus.failed());
            emitter.onError(e)
        }
    }
}
