package unnamed

/**
 * A request to read the rendered image back. The renderer answers through resultListener with a
 * CapturedImageResponse. forcePixelRead selects glReadPixels over the ImageReader; alreadyRendered
 * skips drawing the last stage again before the read.
 */
class ReadCapturedImageRequest(
    val resultListener: MainThreadConsumer?,
    val forcePixelRead: Boolean,
    val alreadyRendered: Boolean,
)
