package unnamed

import android.graphics.RectF

/**
 * A photo-editor UI helper that EditPhotoUiHandlerLazy ties to its owner's lifecycle (started,
 * stopped and released with it, as a GuideLifecycle) and to the preview: it takes the image bounds
 * in the preview, and each new preview rect that the PhotoEditView reports.
 */
interface EditPhotoUiHandler : GuideLifecycle {
    fun setImageBounds(imageBounds: RectF)

    /**
     * The preview rect is the area the photo is shown in, so by default it becomes the image bounds.
     */
    fun updatePreviewRect(previewRect: RectF) {
        setImageBounds(previewRect)
    }
}
