/*
 * Pairs the render request with the matching capture request for one high-resolution render and
 * capture.
 */
package unnamed

data class RenderAndCaptureHighResolution(
    val renderRequest: BitmapRequestHolder,
    val captureRequest: ReadCapturedImageRequest,
)
