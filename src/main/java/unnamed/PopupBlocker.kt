package unnamed

/**
 * Holds popup banners back while set, e.g. while another popup has the screen. Not blocked at
 * start.
 */
class PopupBlocker private constructor() {

    private val blocked = false

    fun isBlocked(): Boolean = blocked

    companion object {
        private val INSTANCE = PopupBlocker()

        @JvmStatic
        fun getInstance(): PopupBlocker = INSTANCE
    }
}
