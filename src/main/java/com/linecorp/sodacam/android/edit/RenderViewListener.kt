/*
 * Reacts to the render view becoming ready. It wires the media-info mediator, retires the
 * comparison image once the new render has a real size, and on the first initialization chooses
 * the edit mode, either from a scheme URI or from the layout's current mode. Outside the EDIT
 * gallery mode, the comparison image is hidden at once. Subscriptions are added to the layout's
 * composite disposable so that they end along with it.
 */
package com.linecorp.sodacam.android.edit

import android.view.View
import androidx.core.util.Pair
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.gallery.GalleryEnterMode
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import unnamed.RxUtils
import unnamed.SchemeUtils as SchemeHelper

class RenderViewListener(
    private val renderLayout: VideoEditRenderLayout,
    private val layout: VideoEditLayout
) : BaseRenderView.RenderReadyListener {

    override fun onRenderReady() {
        renderLayout.setEditViewRenderMediator(MediaInfoProviderImpl(layout))
        // This block runs only while the comparison image is still visible.
        if (VideoEditLayout.getCompareImageView(layout).visibility == View.VISIBLE) {
            VideoEditLayout.getControllerBarHandler(layout)?.show()
            VideoEditLayout.updateOnLayoutChange(layout)
            if (layout.model.galleryEnterMode == GalleryEnterMode.EDIT) {
                // Every size emission triggers a layout update, until the comparison image is
                // hidden.
                val widthHeightStream = VideoEditLayout.scopeViewModelOf(layout).getSizeObservable()
                val disposableWidthHeight =
                    widthHeightStream.subscribe { onSizeChanged(layout, it) }
                // Sizes with a zero dimension are dropped, three valid ones are skipped, and the
                // fourth hides the image. For example, (0,0) followed by four (1080,1920)
                // emissions hides it on the fifth emission. The image's bitmap is also cleared and
                // the size subscription disposed.
                val disposableHideCompareImage = RxUtils.applySchedulers(
                    VideoEditLayout.scopeViewModelOf(layout).getSizeObservable()
                        .filter { isValidSize(it) }
                        .skip(3)
                        .take(1))
                    .subscribe {
                        VideoEditLayout.getCompareImageView(layout).visibility = View.GONE
                        VideoEditLayout.getCompareImageView(layout).setImageBitmap(null)
                        disposableWidthHeight.dispose()
                    }
                layout.compositeDisposable.add(disposableHideCompareImage)
                layout.compositeDisposable.add(disposableWidthHeight)
            } else {
                VideoEditLayout.getCompareImageView(layout).visibility = View.GONE
                VideoEditLayout.getCompareImageView(layout).setImageBitmap(null)
            }
        }
        // An already initialized render layout returns here, so mode selection runs only on the
        // first ready call.
        if (renderLayout.isInitialized()) {
            return
        }
        // Event-camera schemes are handled unless a style transition is running. This branch
        // leaves the progress dialog as it is.
        if (layout.model.isEventCameraScheme() && !VideoEditLayout.isStyleTransitioning(layout)) {
            VideoEditLayout.handleSchemeUriFromLayout(layout)
            VideoEditLayout.setCameraSchemeFlag(layout, true)
        } else if (SchemeHelper.isEditScheme(layout.model.scheme) && !VideoEditLayout.isStyleTransitioning(layout)) {
            layout.progressDig!!.dismiss()
            layout.preventClickView.visibility = View.GONE
            // A scheme-requested mode is applied only if it is enabled for video. Otherwise, the
            // mode falls back to DEFAULT with the ETC tooltip list.
            if (VideoEditLayout.getEditModeType(layout).enableInVideo) {
                VideoEditLayout.changeEditMode(layout, VideoEditLayout.getEditModeType(layout))
            } else {
                VideoEditLayout.updateEditModeType(layout, EditModeType.DEFAULT)
                layout.vipTooltipLayer.listType = VipTooltipLayer.ListType.ETC
            }
            VideoEditLayout.handleSchemeUriFromLayout(layout)
            VideoEditLayout.setCameraSchemeFlag(layout, true)
        } else {
            layout.progressDig!!.dismiss()
            layout.preventClickView.visibility = View.GONE
            VideoEditLayout.changeEditMode(layout, VideoEditLayout.getEditModeType(layout))
        }
    }

    companion object {
        private fun onSizeChanged(layout: VideoEditLayout, it: Any) {VideoEditLayout.updateOnLayoutChange(layout) }

        /**
         * The value is cast to a Pair of Ints, and both parts must be greater than zero. Any other
         * type throws ClassCastException.
         */
        private fun isValidSize(it: Any): Boolean {return (it as Pair<*, *>).first as Int > 0 && ((it.second as Int) > 0) }
    }
}
