package unnamed

/**
 * Whether captures are finished through the output filter (rotation, crop and overlay drawn on the
 * GPU) or read back directly. On unless a caller turns it off.
 */
class OutputFilterConfig private constructor() {
    @Volatile
    private var enabled = true

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    companion object {
        private val INSTANCE = OutputFilterConfig()

        @JvmStatic
        fun getInstance(): OutputFilterConfig = INSTANCE
    }
}
