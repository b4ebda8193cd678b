package unnamed

/** Holds the listener of the camera's bus events: the one the camera start registered last. */
class CameraEventBus private constructor() {

    private var listener: CameraBusListener? = null

    fun setListener(listener: CameraBusListener?) {
        this.listener = listener
    }

    fun getListener(): CameraBusListener? = listener

    companion object {
        private val instance = CameraEventBus()

        @JvmStatic
        fun getInstance(): CameraEventBus = instance
    }
}
