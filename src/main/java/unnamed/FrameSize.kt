package unnamed

/** The size of the frames a render pass works on; set when the output is resized. */
class FrameSize(width: Int = 0, height: Int = 0) {
    var width: Int = width
        private set
    var height: Int = height
        private set

    fun set(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    companion object {
        /** A size not known yet (0 x 0) until the first resize sets it. */
        @JvmStatic
        fun create(): FrameSize = FrameSize()
    }
}
