package unnamed

/**
 * Records the filter or style the camera has just selected in the crash reports' camera settings,
 * so that a report says what was applied. Filter and style exclude each other there.
 */
object SelectionTracker {

    @JvmStatic
    fun trackFilter(filterId: Int) {
        CameraConfigBuilder.DEFAULT_SINK.putFilterId(filterId.toLong())
    }

    @JvmStatic
    fun trackStyle(styleId: Long) {
        CameraConfigBuilder.DEFAULT_SINK.putStyleId(styleId)
    }
}
