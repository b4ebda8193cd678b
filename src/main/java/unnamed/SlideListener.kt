package unnamed

/**
 * Hears the intensity slider of an auto retouch option row for the face with this track id, and
 * gives the row the value stored for that face and item (snowValueOf) when it binds.
 */
interface SlideListener {
    fun snowValueOf(trackId: Int, item: BeautyItem2.Slide): Float

    fun onProgress(trackId: Int, item: BeautyItem2.Slide, value: Float)

    fun onStartTracking(trackId: Int, item: BeautyItem2.Slide)

    fun onStopTracking(trackId: Int, item: BeautyItem2.Slide, value: Float)
}
