package unnamed

/**
 * One frame captured from the video being edited (the controller bar's capture button): the
 * frame's bitmap, or the error that stopped reading it back.
 */
class VideoCaptureResult(private val frame: CapturedImageResponse) {

    fun getFrame(): CapturedImageResponse = frame
}
