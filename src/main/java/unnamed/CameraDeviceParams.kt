/*
 * Holds the camera setup values chosen for a device and derives, on every read, whether the
 * Camera2 API and the Samsung SDK path should be used. shouldUseCamera2 consults
 * shouldUseSamsungSdk first, then a model exclusion, then the explicit Camera2 setting, and only
 * then the API use level for the device level. Neither derived value is stored, so each read
 * re-runs the checks, including the SDK support query when its setting is None. equals, hashCode
 * and toString cover all twelve constructor values, the private ones and the context included.
 */
package unnamed

import android.content.Context
import android.util.Size
import com.fendezo.common.camerakit.CameraApi2UseLevel
import com.fendezo.common.camerakit.device.DeviceLevel
import com.fendezo.common.camerakit.device.ModelIdentifier
import com.fendezo.common.camerakit.hardware.model.SettingMode

class CameraDeviceParams(
    private val applicationContext: Context,
    val deviceLevel: DeviceLevel,
    val screenSize: Size,
    val maxTextureSize: Int,
    val usePboSync: Boolean,
    private val camera2SettingMode: SettingMode,
    val defaultBackIsWide: Boolean,
    val defaultFrontIsWide: Boolean,
    val defaultIsBack: Boolean,
    val useCamera2DelayedRelease: Boolean,
    private val samsungSdkSettingMode: SettingMode,
    private val cameraApi2UseLevel: CameraApi2UseLevel
) {

    /**
     * The order of the branches decides precedence: a Samsung SDK result of true forces true even
     * on a GalaxyA42, and the GalaxyA42 match forces false even when camera2SettingMode is On. Any
     * mode other than On or Off falls through to cameraApi2UseLevel. Example:
     * samsungSdkSettingMode None with the SDK unsupported, camera2SettingMode On, and a model that
     * is not a GalaxyA42 gives true.
     */
    val shouldUseCamera2: Boolean
        get() = when {
            this.shouldUseSamsungSdk -> true

            ModelIdentifier.GalaxyA42.match() -> false

            else -> when (this.camera2SettingMode) {
                SettingMode.On -> true

                SettingMode.Off -> false

                else -> this.cameraApi2UseLevel.useCamera2(this.deviceLevel)
            }
        }

    /**
     * Recomputed on each access from the stored context and mode.
     */
    val shouldUseSamsungSdk: Boolean
        get() = isSamsungSdkUsed(this.applicationContext, this.samsungSdkSettingMode)

    /**
     * Compares every constructor value in declaration order, so two instances built with different
     * Context objects are unequal even if all other values match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is CameraDeviceParams) {
            return false
        }

        if (this.applicationContext != other.applicationContext) {
            return false
        }

        if (this.deviceLevel != other.deviceLevel) {
            return false
        }

        if (this.screenSize != other.screenSize) {
            return false
        }

        if (this.maxTextureSize != other.maxTextureSize) {
            return false
        }

        if (this.usePboSync != other.usePboSync) {
            return false
        }

        if (this.camera2SettingMode != other.camera2SettingMode) {
            return false
        }

        if (this.defaultBackIsWide != other.defaultBackIsWide) {
            return false
        }

        if (this.defaultFrontIsWide != other.defaultFrontIsWide) {
            return false
        }

        if (this.defaultIsBack != other.defaultIsBack) {
            return false
        }

        if (this.useCamera2DelayedRelease != other.useCamera2DelayedRelease) {
            return false
        }

        if (this.samsungSdkSettingMode != other.samsungSdkSettingMode) {
            return false
        }

        return (this.cameraApi2UseLevel == other.cameraApi2UseLevel)
    }

    /**
     * Folds the same twelve values that equals compares, in the same order, with multiplier 31
     * (0x1f), so equal instances hash equally. Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var hashCode = this.applicationContext.hashCode()

        hashCode = (hashCode * 0x1f) + this.deviceLevel.hashCode()
        hashCode = (hashCode * 0x1f) + this.screenSize.hashCode()
        hashCode = (hashCode * 0x1f) + this.maxTextureSize.hashCode()
        hashCode = (hashCode * 0x1f) + this.usePboSync.hashCode()
        hashCode = (hashCode * 0x1f) + this.camera2SettingMode.hashCode()
        hashCode = (hashCode * 0x1f) + this.defaultBackIsWide.hashCode()
        hashCode = (hashCode * 0x1f) + this.defaultFrontIsWide.hashCode()
        hashCode = (hashCode * 0x1f) + this.defaultIsBack.hashCode()
        hashCode = (hashCode * 0x1f) + this.useCamera2DelayedRelease.hashCode()
        hashCode = (hashCode * 0x1f) + this.samsungSdkSettingMode.hashCode()

        return ((hashCode * 0x1f) + this.cameraApi2UseLevel.hashCode())
    }

    override fun toString(): String =
        "DeviceParams(" +
            "applicationContext=" + this.applicationContext +
            ", deviceLevel=" + this.deviceLevel +
            ", screenSize=" + this.screenSize +
            ", maxTextureSize=" + this.maxTextureSize +
            ", usePboSync=" + this.usePboSync +
            ", camera2SettingMode=" + this.camera2SettingMode +
            ", defaultBackIsWide=" + this.defaultBackIsWide +
            ", defaultFrontIsWide=" + this.defaultFrontIsWide +
            ", defaultIsBack=" + this.defaultIsBack +
            ", useCamera2DelayedRelease=" + this.useCamera2DelayedRelease +
            ", samsungSdkSettingMode=" + this.samsungSdkSettingMode +
            ", cameraApi2UseLevel=" + this.cameraApi2UseLevel +
            ")"

    companion object {

        /**
         * Only None defers to the runtime support check. Any other mode returns whether it is On,
         * so Off, and any further non-None mode, gives false.
         */
        fun isSamsungSdkUsed(context: Context, useSamsungSdk: SettingMode): Boolean =
            if (useSamsungSdk != SettingMode.None) {
                useSamsungSdk == SettingMode.On
            } else {
                Camera2ApiSsSdk.isSupported(context)
            }

    }

}
