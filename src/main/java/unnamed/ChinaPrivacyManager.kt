package unnamed

/**
 * The China flavor's privacy manager: CameraActivity registers its startup callback here once the
 * permissions are settled (only on the China flavor). It keeps the callbacks that were registered.
 */
class ChinaPrivacyManager private constructor() {
    private val callbacks = ArrayList<ChinaStartupCallback>()

    fun register(callback: ChinaStartupCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    companion object {
        private val instance = ChinaPrivacyManager()

        @JvmStatic
        fun getInstance(): ChinaPrivacyManager = instance
    }
}
