package unnamed

import android.graphics.Bitmap

/**
 * A taken picture handed to the confirm layer (ConfirmLayerViewModel.confirmResultSubject): the
 * bitmap, its capture info, whether a high-resolution take follows, and the preview top margin and
 * bottom layer height to lay it out with.
 */
data class ConfirmResult(
    val bitmap: Bitmap?,
    val captureInfo: CaptureInfo?,
    val hasHighResTake: Boolean,
    val previewTopMargin: Int,
    val bottomLayerHeight: Int,
    /** Whether the picture is drawn with the watermark (the confirm screen turns it back on after DSLR). */
    val waterMarkEnabled: Boolean = false,
)
