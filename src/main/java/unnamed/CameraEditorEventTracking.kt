package unnamed

import com.fendezo.workbag.devicelevel.DeviceLevel

/**
 * Values that the camera's and editor's tracked events carry. DeviceInfoStore sets the device level
 * whenever it stores a newly detected one.
 */
object CameraEditorEventTracking {
    var deviceLevel: DeviceLevel = DeviceLevel.LEVEL_UNKNOWN
}
