package unnamed

/**
 * Pairs the bitmap update request with the captured-image read request.
 */
internal data class RenderAndCaptureHighResolution(
    val requestNativeResultPhotoUpdate: BitmapRequestHolder,
    val readCapturedImageRequest: ReadCapturedImageRequest,
)
