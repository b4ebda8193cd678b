package com.linecorp.sodacam.android.ep.common.glass

import com.linecorp.sodacam.android.ep.photo.PhotoEditView
import unnamed.EditorControllerAdapter

/**
 * Drives the magnifier ("glass") layout of a photo edit page over that page's preview. Once bound
 * to the page's feature controller, the glass texture view redraws each time the controller's
 * renderer has rendered a frame.
 */
class GlassUiHandler(
    private val glassLayout: GlassLayout,
    previewProvider: PhotoEditView,
) {

    fun bindFeatureController(featureController: EditorControllerAdapter) {
        glassLayout.textureView.previewRendered = featureController.getRendererTarget().map { Unit }
    }
}
