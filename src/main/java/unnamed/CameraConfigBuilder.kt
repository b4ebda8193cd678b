package unnamed

import com.fendezo.workbag.devicelevel.DeviceLevel
import java.util.Locale

/**
 * 카메라 설정 값을 처리하는 Builder 클래스
 *
 */
abstract class CameraConfigBuilder {

    abstract fun putValue(key: String, value: String)

    /**
     * Set Camera Config Setter
     *
     * @param cameraConfigSetter camera config setter
     */
    fun putCameraConfigSetter(cameraConfigSetter: String) {
        putValue("cameraConfigSetter", cameraConfigSetter)
    }

    /**
     * Set Filter ID
     *
     * @param filterId Filter ID
     */
    fun putFilterId(filterId: Long) {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is, so 42 always becomes
        // "42".
        val filterIdString = String.format(Locale.ENGLISH, "%d", filterId)
        putValue("filterId", filterIdString)
        // Filter and style exclude each other. Setting one resets the other to "0", so the last
        // call wins.
        putValue("styleId", "0")
    }

    /**
     * Set Style ID
     *
     * @param styleId Style ID
     */
    fun putStyleId(styleId: Long) {
        val styleIdString = String.format(Locale.ENGLISH, "%d", styleId)
        putValue("styleId", styleIdString)
        putValue("filterId", "0")
    }

    /**
     * Set Device Level
     *
     * @param deviceLevel Device Level
     */
    fun putDeviceLevel(deviceLevel: DeviceLevel) {
        putValue("DeviceLevel", deviceLevel.toString())
    }

    companion object {

        @JvmField
        val DEFAULT_SINK = NeloLogger()
    }
}
