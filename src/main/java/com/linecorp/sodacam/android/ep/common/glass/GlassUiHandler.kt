package com.linecorp.sodacam.android.ep.common.glass

import com.linecorp.sodacam.android.ep.photo.PhotoEditView
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import unnamed.EditPhotoUiHandler
import unnamed.EditorControllerAdapter

/**
 * Drives the magnifier ("glass") layout of a photo edit page over that page's preview. Once bound
 * to the page's feature controller, the glass texture view redraws each time the controller's
 * renderer has rendered a frame.
 */
class GlassUiHandler(
    private val glassLayout: GlassLayout,
    previewProvider: PhotoEditView,
) : EditPhotoUiHandler {

    fun bindFeatureController(featureController: EditorControllerAdapter) {
        glassLayout.textureView.previewRendered = featureController.getRendererTarget().map { Unit }
    }

    /**
     * The image's rect in the preview; touches are handed to the glass relative to its top left.
     */
    private val imageBounds = RectF()

    override fun setImageBounds(imageBounds: RectF) {
        this.imageBounds.set(imageBounds)
        glassLayout.textureView.imageRect = imageBounds
    }

    /**
     * Shows the glass for a touch that starts on the preview view.
     */
    fun show(view: View, event: MotionEvent) {
        glassLayout.visibility = View.VISIBLE
        move(view, event)
    }

    /**
     * The glass shows the touched part of the image, with the tracking mark at its centre.
     */
    fun move(view: View, event: MotionEvent) {
        glassLayout.textureView.setPreviewTouchEvent(event.x - imageBounds.left, event.y - imageBounds.top)
        val mark = glassLayout.trackingMarkView
        mark.showAt(mark.width / 2f, mark.height / 2f)
    }

    fun hide() {
        glassLayout.visibility = View.GONE
    }

    /**
     * A stroke starts (liquify): the glass comes up and follows the stroke's moves from here on.
     */
    fun onTouchStart() {
        glassLayout.visibility = View.VISIBLE
    }

    /**
     * The tracking mark shows the brush at its radius.
     */
    fun setBrushRadius(radius: Float) {
        glassLayout.trackingMarkView.setMarkSize(radius)
    }

    /** An engine event (name, argument) from the page's controller: the glass goes away while an AI job shows its progress. */
    fun onControllerEvent(event: unnamed.Pair<String, String>) {
        if (event.first == "Async.ShowProgress") hide()
    }

    override fun release() {
        glassLayout.textureView.previewRendered = null
    }
}
