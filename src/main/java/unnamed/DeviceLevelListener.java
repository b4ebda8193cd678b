package unnamed;

import com.fendezo.workbag.devicelevel.DeviceLevel;

/**
 * Receives the result of a device level detection: from the GPU alone (onDetected), from the device specs
 * (onDetectedWithBasis), or a failure.
 */
public interface DeviceLevelListener {
    void onDetected(DeviceLevel deviceLevel);

    void onDetectedWithBasis(DeviceLevel deviceLevel, EnvInfo envInfo, LevelBasis levelBasis);

    void onDetectFailed(Exception e);
}
