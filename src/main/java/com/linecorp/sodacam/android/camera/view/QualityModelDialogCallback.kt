/*
 * Handles the alerts and outcomes of the quality-model resource download for the camera screen.
 * When a download fails, it shows an alert whose retry and cancel buttons run the caller's
 * callbacks. If no alert can be shown, or the downloader is dismissed, it emits false on the AI
 * skin subject and closes the downloading fragment. When the download completes, it closes the
 * fragment and enables AI skin through the view model.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.DialogInterface
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModelResourceDownloadingFragment
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R

class QualityModelDialogCallback(private val fragment: QualityModelResourceDownloadingFragment, private val cameraTakeFragment: CameraTakeFragment): QualityModelResourceDownloadingFragment.AlertCallbacks {
    override fun showRetryAlert(positiveCallback: DialogInterface.OnClickListener, negativeCallback: DialogInterface.OnClickListener) {
        // The let block makes dialog null when the camera fragment has no activity, and only then
        // is the give-up branch taken.
        val dialog = cameraTakeFragment.activity?.let {
            CustomAlertDialog.Builder(it)
                .setContentRes(R.string.download_models_loading_failed)
                .setCancelable2(false)
                .setPositiveButton(R.string.error_network_retry,
                    positiveCallback
                )
                .setNegativeButton(R.string.common_cancel,
                    negativeCallback
                )
                .show()
        }
        // No activity or no dialog shown: give up on the download
        if (dialog == null) {
            cameraTakeFragment.aiSkinViewModel.getAiSkinSubject().onNext(false)
            // dismissAllowingStateLoss closes the fragment even if its state has already been
            // saved, where a plain dismiss would throw.
            fragment.dismissAllowingStateLoss()
        }
    }

    override fun onDismissed() {
        cameraTakeFragment.aiSkinViewModel.getAiSkinSubject().onNext(false)
        fragment.dismissAllowingStateLoss()
    }

    override fun onDownloadComplete() {
        // The fragment is closed first, then AI skin is switched on; unlike the failure paths,
        // nothing is emitted on the subject here.
        fragment.dismissAllowingStateLoss()
        cameraTakeFragment.aiSkinViewModel.setAiSkinEnabled(true)
    }
}
