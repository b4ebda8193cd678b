package unnamed

/**
 * Input stage for a camera frame: like BitmapInputGroup, and it records whether the source is a
 * YUV frame and in which ImageFormat, which the detection read-back uses.
 */
class YuvInputGroup : BitmapInputGroup() {
    var isYuv: Boolean = false
        private set
    var yuvFormat: Int = 0
        private set

    fun setYuvFormat(isYuv: Boolean, format: Int) {
        this.isYuv = isYuv
        this.yuvFormat = format
    }
}
