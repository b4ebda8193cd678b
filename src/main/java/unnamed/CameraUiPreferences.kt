package unnamed

/**
 * The camera UI state kept across sessions: the zoom (blur) level, in the camera store where
 * CameraUiViewModel's zoom is seeded from (CameraPrefs' blur value). The capture screen hands the
 * saved state back to its UI view model when it restores its UI.
 */
class CameraUiPreferences private constructor() {

    fun getSavedState(): Int = CameraPrefs.getInstance().blurValue

    companion object {
        private val INSTANCE = CameraUiPreferences()

        @JvmStatic
        fun getInstance(): CameraUiPreferences = INSTANCE
    }
}
