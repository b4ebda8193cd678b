package unnamed

/**
 * Whether a camera session is active, with one listener told of each change.
 */
object CameraSessionTracker {
    fun interface Listener {
        fun onActiveChanged(active: Boolean)
    }

    @Volatile
    private var active = false
    private var listener: Listener? = null

    @JvmStatic
    fun setActive(active: Boolean) {
        this.active = active
        listener?.onActiveChanged(active)
    }

    @JvmStatic
    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
