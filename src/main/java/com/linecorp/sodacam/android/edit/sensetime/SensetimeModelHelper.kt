/*
 * Makes a SenseTime content model ready for the edit screens. loadModel answers true at once when
 * the model's files are already in place; otherwise it shows the downloading dialog (lifted by the
 * given bottom margin) and downloads the model through the shared SensetimeModelLoader, answering
 * true on success and false when the user cancels. The dialog's retry starts the download again.
 * Models this helper has made ready are remembered for isModelLoaded.
 */
package com.linecorp.sodacam.android.edit.sensetime

import androidx.fragment.app.FragmentManager
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import unnamed.ModelDownloadingCallback
import unnamed.NetworkUtils

/** The name the video retouch handlers use for this helper. */
typealias SensetimeModelLoaderUiHandler = SensetimeModelHelper

class SensetimeModelHelper(
    private val fragmentManager: FragmentManager,
    private val modelLoader: SensetimeModelLoader
) : SensetimeModelLoader.DownloadCallback {

    private val loadedModels = mutableSetOf<ContentModel>()
    private var dialog: SensetimeModelDownloadingDialogFragment? = null
    private var emitter: SingleEmitter<Boolean>? = null
    private var model: ContentModel = ContentModel.NONE
    private var downloadDisposable: Disposable? = null

    fun loadModel(model: ContentModel, bottomMargin: Int): Single<Boolean> {
        if (modelLoader.areAllModelsExist(listOf(model))) {
            loadedModels.add(model)
            return Single.just(true)
        }
        return Single.create { emitter -> startDownload(model, bottomMargin, emitter) }
    }

    private fun startDownload(model: ContentModel, bottomMargin: Int, emitter: SingleEmitter<Boolean>) {
        this.model = model
        this.emitter = emitter
        val dialog = SensetimeModelDownloadingDialogFragment.newInstance(bottomMargin)
        dialog.setCallback(object : ModelDownloadingCallback {
            override fun onCancel() = finish(false)

            override fun onCancelDownload() = finish(false)

            override fun onRetry() = download()
        })
        dialog.showNow(fragmentManager, SensetimeModelDownloadingDialogFragment.getTag())
        this.dialog = dialog
        modelLoader.setDownloadCallback(this)
        download()
    }

    private fun download() {
        downloadDisposable?.dispose()
        modelLoader.clearOldModels(listOf(model))
        downloadDisposable = modelLoader.downloadModels(listOf(model))
    }

    private fun finish(loaded: Boolean) {
        downloadDisposable?.dispose()
        dialog?.dismissAllowingStateLoss()
        dialog = null
        if (loaded) {
            loadedModels.add(model)
        }
        emitter?.onSuccess(loaded)
        emitter = null
    }

    /** True when the model's files are in place, whoever fetched them. */
    fun isFeatureEnabled(model: ContentModel): Boolean = modelLoader.areAllModelsExist(listOf(model))

    fun isModelLoaded(model: ContentModel): Boolean = loadedModels.contains(model)

    fun release() {
        downloadDisposable?.dispose()
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    override fun onStartContentModelDownload() {
        dialog?.getState()?.onNext(State.DOWNLOAD)
    }

    override fun onDownloadingContentModel(progress: Int) {
        dialog?.getProgress()?.onNext(progress)
    }

    override fun onDownloadSuccessContentModel() = finish(true)

    override fun onDownloadErrorContentModel(e: Throwable) {
        dialog?.getState()?.onNext(if (NetworkUtils.isNetworkAvailable()) State.RETRY else State.NETWORK_ERR)
    }
}
