package unnamed;

import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.fendezo.workbag.devicelevel.DeviceLevelDetector;

import com.fendezo.workbag.device.ModelIdentifier;

/**
 * Device checks that DeviceRestrictions reads: whether this model is on one of the seven restricted-device lists.
 * Each list holds ModelIdentifier entries (the models the device-level code knows by Build.MODEL). No file of the
 * program names the models of these lists, so each list is empty and every check answers false, the way
 * DeviceInfoByGPU lists no GPU; a model added to a list is matched through ModelIdentifier.match().
 */
public final class DeviceLevelHelper {

    private static final ModelIdentifier[] FIRST_RESTRICTED = {};
    private static final ModelIdentifier[] SECOND_RESTRICTED = {};
    private static final ModelIdentifier[] THIRD_RESTRICTED = {};
    private static final ModelIdentifier[] FOURTH_RESTRICTED = {};
    private static final ModelIdentifier[] FIFTH_RESTRICTED = {};
    private static final ModelIdentifier[] SIXTH_RESTRICTED = {};
    private static final ModelIdentifier[] SEVENTH_RESTRICTED = {};

    /** The max texture size assumed until the GL context has measured the device's. */
    public static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private DeviceLevelHelper() {
    }

    /**
     * Detects the device level now, on this thread, from the stored max texture size and the
     * device's specs (DeviceLevelDetector); a failed detection gives LEVEL_UNKNOWN.
     */
    public static DeviceLevel detectDeviceLevel() {
        final DeviceLevel[] result = {DeviceLevel.LEVEL_UNKNOWN};
        DeviceLevelDetector.detectLevel("", DeviceInfoPrefs.getInstance().getMaxTextureSize(), null, true,
                new DeviceLevelListener() {
                    @Override
                    public void onDetected(DeviceLevel deviceLevel) {
                        result[0] = deviceLevel;
                    }

                    @Override
                    public void onDetectedWithBasis(DeviceLevel deviceLevel, EnvInfo envInfo, LevelBasis levelBasis) {
                        result[0] = deviceLevel;
                    }

                    @Override
                    public void onDetectFailed(Exception e) {
                        result[0] = DeviceLevel.LEVEL_UNKNOWN;
                    }
                });
        return result[0];
    }

    private static boolean matchesAny(ModelIdentifier[] models) {
        for (ModelIdentifier model : models) {
            if (model.match()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFirstRestrictedDevice() {
        return matchesAny(FIRST_RESTRICTED);
    }

    public static boolean isSecondRestrictedDevice() {
        return matchesAny(SECOND_RESTRICTED);
    }

    public static boolean isThirdRestrictedDevice() {
        return matchesAny(THIRD_RESTRICTED);
    }

    public static boolean isFourthRestrictedDevice() {
        return matchesAny(FOURTH_RESTRICTED);
    }

    public static boolean isFifthRestrictedDevice() {
        return matchesAny(FIFTH_RESTRICTED);
    }

    public static boolean isSixthRestrictedDevice() {
        return matchesAny(SIXTH_RESTRICTED);
    }

    public static boolean isSeventhRestrictedDevice() {
        return matchesAny(SEVENTH_RESTRICTED);
    }
}
