package unnamed

/**
 * What the gallery end screen did since it was last shown: the position it was asked to show, the
 * last position the pager was set to and the swipes counted. A media load error is reported to the
 * crash reporter with this state.
 */
object GalleryTracker {

    class State {
        var selectedPosition = -1
        var swipeCount = 0
    }

    class Current {
        var lastPosition = -1
    }

    class ErrorInfo {
        var mediaUri: String? = null
        var position = -1
    }

    var state = State()
        private set
    var current = Current()
        private set
    var errorInfo = ErrorInfo()
        private set

    fun countSwipe() {
        state.swipeCount++
    }

    fun reset() {
        state = State()
        current = Current()
        errorInfo = ErrorInfo()
    }

    fun report() {
        CrashReporter.recordError(
            "GalleryLoadError",
            "uri=${errorInfo.mediaUri}, position=${errorInfo.position}, selected=${state.selectedPosition}, " +
                "last=${current.lastPosition}, swipes=${state.swipeCount}"
        )
    }
}
