package unnamed

/**
 * What one image-editing session shares between the frame, text and hair controllers: the frame
 * and text style applied last.
 */
class EditSessionState {
    var currentFrameId: Long = -1L
    var currentTextStyle: String = ""
}
