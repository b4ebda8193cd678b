package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout

/**
 * What an edit confirm applies: the edit mode, the render layout that shows the edit, the image
 * render layout that holds the photo, the mode's extra (AI face provider, background-extension
 * result), and the tag logged with the save ("" for none).
 */
class EditApplyParam private constructor(
    val type: EditModeType,
    val renderLayout: EditRenderLayout?,
    val imageRenderLayout: ImageEditRenderLayout?,
    val extra: EditExtra?,
    val analyticsTag: String,
) {
    object Builder {
        @JvmStatic
        @JvmOverloads
        fun create(
            type: EditModeType,
            renderLayout: EditRenderLayout?,
            imageRenderLayout: ImageEditRenderLayout?,
            extra: EditExtra? = null,
        ): EditApplyParam = EditApplyParam(type, renderLayout, imageRenderLayout, extra, "")
    }
}
