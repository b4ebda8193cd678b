/*
 * Saves the edited video. The save button first requests media access, and then export starts
 * through the video render layout, with progress shown and clicks blocked until a callback
 * arrives. On success, the saved item is added to the gallery controller and the editor closes. On
 * failure, an alert is shown before closing. Back presses are ignored while the progress dialog is
 * up, and may otherwise ask for exit confirmation.
 */
package com.linecorp.sodacam.android.edit

import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.edit.view.EditTopView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.AnalyticsLogger
import unnamed.MathUtils
import unnamed.PermissionManager
import unnamed.VideoInfoLoader

class SaveActionHandler(private val layout: VideoEditLayout) : EditTopView.OnBtnClickListener {

    override fun onSaveClicked() {
        // The button stays disabled until the permission callback re-enables it, so taps during
        // the request are ignored.
        layout.topEditView.setSaveBtnEnable(false)
        PermissionManager.requestMediaAccess(layout.context, RxPermissions(layout.context as FragmentActivity), layout.compositeDisposable) { it ->
            layout.topEditView.setSaveBtnEnable(true)
            startVideoSave()
        }
    }

    private fun startVideoSave() {
        // A visible progress dialog means a save is already running, so a second start is dropped.
        // Nothing happens without a render layout.
        if (layout.progressDig!!.isDialogShowing || layout.editRenderLayout == null) {
            return
        }
        // The saving flag, the EDIT progress dialog and the overlay are all set before export.
        // onSaveFinished clears the flag and the dialog. The error callback reports the failure
        // through onSaveFailed, which also hides the overlay and dismisses the dialog.
        layout.editRenderLayout!!.saving = true
        layout.progressDig!!.dismissOrShow(ProgressDig.Mode.EDIT)
        layout.preventClickView.visibility = View.VISIBLE
        try {
            if (layout.editRenderLayout == null) {
                return
            }
            if (layout.editRenderLayout is VideoEditRenderLayout) {
                // The screen is kept on for the length of the export and released in
                // onSaveFinished.
                layout.root.keepScreenOn = true
                val editRenderLayout = layout.editRenderLayout as VideoEditRenderLayout
                editRenderLayout.releaseInput()
                val videoContent = layout.buildEditSnapshot()
                layout.progressDig!!.setMessageView(R.string.video_save_description)
                val videoInfoLoader = VideoInfoLoader()
                // The location is read from the capture URI. When a pair comes back, first is the
                // latitude and second is the longitude. Otherwise, a null location is passed to
                // the export.
                val latLong = videoInfoLoader.getLocation(layout.context, layout.captureUri!!)
                var location: Location? = null
                if (latLong != null) {
                    // The cast selects the provider-name constructor, which gives a Location with
                    // no provider.
                    location = Location(null as String?)
                    location.latitude = latLong.first.toDouble()
                    location.longitude = latLong.second.toDouble()
                }
                (layout.editRenderLayout as VideoEditRenderLayout).exportVideo(layout.videoUri!!,
                    location,
                    videoContent,
                    (layout.editRenderLayout as VideoEditRenderLayout).videoWidth,
                    (layout.editRenderLayout as VideoEditRenderLayout).videoHeight,
                    (layout.editRenderLayout as VideoEditRenderLayout).eglCore,
                    (layout.editRenderLayout as VideoEditRenderLayout).mute,
                    // The three callbacks are finish with the saved item, error, and progress
                    // as a fraction.
                    { onSaveFinished(it, true) }, { onSaveFailed() }, { updateRenderProgress(layout, it) })
            }
        } catch (exception: Exception) {
            // Exceptions thrown while starting the export are printed and reported as a failed
            // save.
            exception.printStackTrace()
            onSaveFailed()
        }
    }

    override fun onCancelClicked() {
        // Back is ignored while a save is in progress.
        if (layout.progressDig!!.isDialogShowing) {
            return
        }
        AnalyticsLogger.logEvent("edit","top","cancel") //cancel
        // When showExitConfirm returns false, the editor is closed and back is forwarded to the
        // activity. When it returns true, nothing more is done here.
        if (layout.showExitConfirm().not()) {
            VideoEditLayout.closeEditor(layout)
            (layout.context as FragmentActivity).onBackPressed()
        }
    }

    private fun onSaveFinished(galleryItem: GalleryItem, videoEditView: Boolean) {
        layout.editRenderLayout!!.saving = false
        layout.root.keepScreenOn = false
        layout.progressDig!!.dismiss()
        // A null URI or an empty file path counts as failure. The alert cannot be cancelled, so
        // OK, which exits the editor, is the only way out.
        if (galleryItem.uri == null || galleryItem.path.length == 0) {
            CustomAlertDialog.Builder(layout.context as Activity)
                .setContentRes(if (videoEditView) R.string.videoend_alert_video_save_fail else R.string.common_alert_savefailed)
                .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener { _, _ -> exitEditor() })
                .setCancelable2(false)
                .show()
        } else {
            layout.galleryController.addSavedItem(galleryItem)
            // The edit state is restored before leaving, and only on success.
            VideoEditLayout.restoreEditState(layout)
            exitEditor()
        }
    }

    private fun onSaveFailed() {
        layout.editRenderLayout?.saving = false
        layout.root.keepScreenOn = false
        layout.preventClickView.visibility = View.GONE
        layout.progressDig!!.dismiss()
        CustomAlertDialog.Builder(layout.context as Activity)
            .setContentRes(R.string.videoend_alert_video_save_fail)
            .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener { _, _ -> exitEditor() })
            .setCancelable2(false)
            .show()
    }

    private fun exitEditor() {
        // Event-camera launches finish the whole activity. Other launches leave through
        // finishEdit.
        if (layout.model.isEventCameraScheme()) {
            (layout.context as Activity).finish()
        } else {
            VideoEditLayout.finishEdit(layout, true, true)
        }
    }

    companion object {
        /**
         * The fraction is scaled to a percentage, so 0.5 becomes 50.0 and then 50.
         */
        private fun updateRenderProgress(layout: VideoEditLayout, it: Float) {layout.progressDig!!.setProgress(MathUtils.roundToInt(it * 100.0f))}
    }
}
