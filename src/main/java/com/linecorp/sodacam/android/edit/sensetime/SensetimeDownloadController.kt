/*
 * Shows a download dialog for a content model and wraps the outcome in a Single that emits true
 * when the model already exists or its download succeeds, and false when the dialog is dismissed
 * or cancelled. The controller registers itself as the loader's download callback. It forwards
 * each loader event to the downloading fragment it finds by tag in the fragment manager: state and
 * progress go to that fragment's subjects, and success goes to its callback. DownloadStateListener
 * is the dialog's callback for one request. It dismisses the dialog and completes that request's
 * emitter, and on retry it starts a new download with the same canceller. downloadDisposable holds
 * the running download so that dispose and cancel can stop it.
 */
package com.linecorp.sodacam.android.edit.sensetime

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import io.reactivex.subjects.BehaviorSubject
import androidx.fragment.app.FragmentManager
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelManager
import unnamed.DownloadDialogCallback
import unnamed.DownloadingView
import unnamed.NetworkUtil
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a

class SensetimeDownloadController(
    private val fragmentManager: FragmentManager,
    private val modelLoader: SensetimeModelLoader
) : SensetimeModelLoader.DownloadCallback {

    /**
     * The latest download started by showDownloadDialog or a retry; each start replaces it, so
     * dispose() stops only the most recent one.
     */
    private var downloadDisposable: ix2? = null

    companion object {}

    init {
        // Registering here makes loader events reach this controller from construction on; an
        // event that finds no downloading fragment does nothing.
        modelLoader.setDownloadCallback(this)
    }

    // Prefers the dialog variant, falls back to the embedded downloading fragment.
    private fun findDownloadingFragment(): DownloadingTarget? {

        (fragmentManager.findFragmentByTag(SensetimeModelDownloadingDialogFragment.getTag()) as? SensetimeModelDownloadingDialogFragment)?.let {
            return DownloadingTarget(it, it.getState(), it.getProgress(), it.getCallback() as? DownloadDialogCallback)
        }

        (fragmentManager.findFragmentByTag(SensetimeModelDownloadingFragment.TAG) as? DownloadingView)?.let {
            // The embedded fragment supplies no callback, so a success event found through it
            // completes no emitter.
            return DownloadingTarget(it as Fragment, it.state, it.progress, null)
        }

        return null
    }

    /** The downloading dialog or fragment found, with the subjects it renders and the callback it reports to. */
    private class DownloadingTarget(
        val fragment: Fragment,
        val state: BehaviorSubject<State>?,
        val progress: BehaviorSubject<Int>?,
        val callback: DownloadDialogCallback?
    )

    /**
     * Ties one prepareModel request's emitter and canceller to the dialog; every outcome looks up
     * the dialog by tag again instead of holding a reference to it.
     */
    private class DownloadStateListener(private val canceller: ContentModelManager.Canceller, private val controller: SensetimeDownloadController, private val emitter: s8a<Boolean>, private val contentModel: ContentModel) : DownloadDialogCallback {
        override fun onDialogDismissed() {

            (controller.findDownloadingFragment()?.fragment as? DialogFragment)?.dismissAllowingStateLoss()

            // Only the Single completes here; neither the canceller nor the running download is
            // touched.
            emitter.onSuccess(false)
        }

        override fun onDialogCancelled() {
            // The canceller is the one passed to the download in showDownloadDialog, so cancelling
            // it and disposing together stop that download.
            canceller.cancel()
            controller.downloadDisposable?.dispose()

            (controller.findDownloadingFragment()?.fragment as? DialogFragment)?.dismissAllowingStateLoss()

            emitter.onSuccess(false)
        }

        override fun onDownloadSuccess() {

            (controller.findDownloadingFragment()?.fragment as? DialogFragment)?.dismissAllowingStateLoss()

            emitter.onSuccess(true)
        }

        override fun onRetryDownload() {

            // Reusing the same canceller means a later cancel also stops the retried download; the
            // new disposable replaces the old one.
            controller.downloadDisposable = controller.modelLoader.downloadContentModel(contentModel, canceller)
            controller.findDownloadingFragment()?.run {
                state?.onNext(State.DOWNLOAD)
            }
        }
    }

    fun dispose() {
        downloadDisposable?.dispose()
    }

    fun isModelDownloaded(contentModel: ContentModel): Boolean = modelLoader.isContentModelExist(contentModel)

    /** The model ready on disk (true), downloading it first with the dialog placed at bottomMargin. */
    fun download(contentModel: ContentModel, bottomMargin: Int): m8a<Boolean> = prepareModel(contentModel, bottomMargin)

    /**
     * The Int is handed unchanged to the dialog's newInstance. If the model already exists,
     * just(true) is returned and no fragment is looked up or shown.
     */
    fun prepareModel(contentModel: ContentModel, downloadRetryCount: Int): m8a<Boolean> {
        if (isModelDownloaded(contentModel)) {
            return m8a.just(true)
        }

        // This lookup and the stale-dialog cleanup run when prepareModel is called, while the new
        // dialog is shown only when the Single is subscribed.
        val downloadingFragment = findDownloadingFragment()

        val dialogFragment: DialogFragment? = downloadingFragment?.fragment as? DialogFragment

        // A dialog left over from an earlier request is cancelled and closed first. The new dialog uses the same
        // tag, and a lookup by tag could otherwise find the stale one.
        if (dialogFragment != null && dialogFragment.isAdded) {
            val earlierCallback = downloadingFragment?.callback
            // With a callback, the earlier request's cancel path runs: its download stops and its
            // Single completes with false. Without one, the dialog is only closed.
            if (earlierCallback != null) earlierCallback.onDialogCancelled() else dialogFragment.dismissAllowingStateLoss()
        }

        val canceller = ContentModelManager.Canceller()

        // Nothing shows until subscription, and each subscription shows its own dialog and starts
        // its own download.
        return m8a.create { emitter -> showDownloadDialog(downloadRetryCount, contentModel, canceller, emitter) }
    }

    private fun showDownloadDialog(downloadRetryCount: Int, contentModel: ContentModel, canceller: ContentModelManager.Canceller, emitter: s8a<Boolean>) {
        try {
            SensetimeModelDownloadingDialogFragment.newInstance(downloadRetryCount).run {
                setCallback(DownloadStateListener(canceller, this@SensetimeDownloadController, emitter, contentModel))
                // showNow commits the fragment synchronously, so loader events from the download
                // started on the next line can already find it by tag.
                showNow(this@SensetimeDownloadController.fragmentManager, SensetimeModelDownloadingDialogFragment.getTag())
            }

            downloadDisposable = modelLoader.downloadContentModel(contentModel, canceller)
        } catch (throwable: Throwable) {
            // A failure showing the dialog or starting the download ends the Single with that
            // error instead of propagating it to the caller.
            emitter.onError(throwable)
        }
    }

    override fun onDownloadSuccessContentModel() {
        findDownloadingFragment()?.run {
            callback?.onDownloadSuccess()
        }
    }

    override fun onStartContentModelDownload() {
        findDownloadingFragment()?.run {
            state?.onNext(State.DOWNLOAD)
        }
    }

    override fun onDownloadingContentModel(progress: Int) {
        findDownloadingFragment()?.run {
            this.progress?.onNext(progress)
        }
    }

    /**
     * The throwable is not inspected; only network availability decides between NETWORK_ERR and
     * RETRY.
     */
    override fun onDownloadErrorContentModel(t: Throwable) {
        if (!NetworkUtil.isNetworkAvailable()) {
            findDownloadingFragment()?.run {
                state?.onNext(State.NETWORK_ERR)
            }
        } else {
            findDownloadingFragment()?.run {
                state?.onNext(State.RETRY)
            }
        }
    }
}
