package unnamed

/** The size the camera scene is currently rendered at, shared with the code that reads it back. */
class RenderSizeHolder private constructor() {
    @Volatile
    var width: Int = 0
        private set
    @Volatile
    var height: Int = 0
        private set

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    companion object {
        private val INSTANCE = RenderSizeHolder()

        @JvmStatic
        fun getInstance(): RenderSizeHolder = INSTANCE
    }
}
