/*
 * Handles the render view's UI event by attaching a timestamp mediator, removing the placeholder
 * target image, and, unless saving, ending the loading state. In EDIT gallery mode the placeholder
 * stays until enough valid updates arrive from the scope view model; in other modes it is hidden
 * at once. Event-camera and edit schemes return early when no style animation is running.
 */
package com.linecorp.sodacam.android.edit

import android.view.View
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.gallery.GalleryEnterMode
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import unnamed.SchemeUtils
import unnamed.composeObservableObserveOnMain

class RenderViewCallback(
    private val editRenderLayout: EditRenderLayout,
    private val layout: VideoEditLayout
) : BaseRenderView.UiEventCallback {

    override fun onUiEvent() {
        editRenderLayout.setEditViewRenderMediator(MediaTimestampProvider(layout))

        if (layout.targetImage.visibility == View.VISIBLE) {
            layout.progressBarHandler?.setVisible(true)
            if (layout.model.galleryEnterMode == GalleryEnterMode.EDIT) {
                // Refreshes the sticker state on every update until the completion subscription
                // disposes it.
                val updateDisposable = layout.scopeViewModel.updateSubject.subscribe {
                    layout.refreshStickerState()
                }
                // Keep the placeholder image until a few updates with a valid size have arrived
                val complete = layout.scopeViewModel.updateSubject
                    .filter { it.first > 0 && it.second > 0 }
                    .skip(3)
                    .take(1)
                    .composeObservableObserveOnMain()
                    .subscribe {
                        // Runs on the main thread for the fourth update whose two values are both
                        // positive: skip(3) drops the first three such updates and take(1) ends
                        // the stream after one.
                        layout.targetImage.visibility = View.GONE
                        layout.targetImage.setImageBitmap(null)
                        updateDisposable.dispose()
                    }
                // Both subscriptions join the layout's composite disposable, so they are released
                // with it even if that update never arrives.
                layout.compositeDisposable.b(complete)
                layout.compositeDisposable.b(updateDisposable)
            } else {
                layout.targetImage.visibility = View.GONE
                layout.targetImage.setImageBitmap(null)
            }
        }
        if (!editRenderLayout.saving) {
            if (layout.model.isEventCameraScheme && !layout.isStyleAnimating()) {
                layout.refreshEditState(true)
                layout.setRenderRequested(true)
                return
            }
            if (SchemeUtils.isEditScheme(layout.model.scheme) && !layout.isStyleAnimating()) {
                layout.progressDig!!.dismiss()
                layout.preventClickView.visibility = View.GONE
                // Modes not enabled for video fall back to DEFAULT and switch the VIP tooltip list
                // to ETC.
                if (layout.editMode.enableInVideo) {
                    layout.applyEditMode(layout.editMode)
                } else {
                    layout.changeEditModeType(EditModeType.DEFAULT)
                    layout.vipTooltipLayer.setListType(VipTooltipLayer.ListType.ETC)
                }
                layout.refreshEditState(true)
                layout.setRenderRequested(true)
                return
            }
            // The remaining case dismisses the dialog, unblocks clicks and applies the current
            // mode, without refreshing edit state or requesting a render.
            layout.progressDig!!.dismiss()
            layout.preventClickView.visibility = View.GONE
            layout.applyEditMode(layout.editMode)
        }
    }
}
