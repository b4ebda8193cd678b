package unnamed

/**
 * The normal camera's record of its last blur and burst-shot choices, in the camera store
 * (CameraPrefs' "blurOn", and "burstCount" through BurstShotTracker), where CameraSettings reads them
 * back when the camera restores its settings.
 */
class CameraLogger private constructor() {

    fun logBlur(isOn: Boolean) = CameraPrefs.getInstance().setBlurOn(isOn)

    companion object {
        @JvmStatic
        val instance = CameraLogger()

        @JvmStatic
        fun logBurstShot(count: Int) = BurstShotTracker.saveBurstCount(count)
    }
}
