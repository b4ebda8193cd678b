package unnamed

/**
 * A frame captured from the video being edited, as VideoControllerBarHandler hands it to the
 * scope view model. The frame's bitmap is the path of the file the captured image was saved to,
 * which CapturedImageDialogFragment shows.
 */
class VideoCaptureResult(private val frame: Frame) {

    fun getFrame(): Frame = frame

    class Frame(val bitmap: String)
}
