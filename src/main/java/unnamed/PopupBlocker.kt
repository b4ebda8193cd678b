package unnamed

/**
 * Holds popup banners back while set, e.g. while another popup has the screen. Not blocked at
 * start.
 */
class PopupBlocker private constructor() {

    @Volatile
    private var blocked = false

    fun isBlocked(): Boolean = blocked

    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    companion object {
        private val INSTANCE = PopupBlocker()

        @JvmStatic
        fun getInstance(): PopupBlocker = INSTANCE
    }
}
