package unnamed;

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

    /** The texture size assumed until the GL surface has reported the device's GL_MAX_TEXTURE_SIZE. */
    public static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private DeviceLevelHelper() {
    }

    /**
     * Detects the device level now, on the calling thread, from the device specs and the stored max texture size;
     * B when detection fails, as DeviceTier does.
     */
    public static StorageChecker.DeviceLevel detectDeviceLevel() {
        final com.fendezo.workbag.devicelevel.DeviceLevel[] result = {com.fendezo.workbag.devicelevel.DeviceLevel.LEVEL_B};
        com.fendezo.workbag.devicelevel.DeviceLevelDetector.detectLevel("", DeviceInfoPrefs.getInstance().getMaxTextureSize(),
                null, true, new DeviceLevelListener() {
                    @Override
                    public void onDetected(com.fendezo.workbag.devicelevel.DeviceLevel deviceLevel) {
                        result[0] = deviceLevel;
                    }

                    @Override
                    public void onDetectedWithBasis(com.fendezo.workbag.devicelevel.DeviceLevel deviceLevel, EnvInfo envInfo, LevelBasis levelBasis) {
                        result[0] = deviceLevel;
                    }

                    @Override
                    public void onDetectFailed(Exception e) {
                        result[0] = com.fendezo.workbag.devicelevel.DeviceLevel.LEVEL_B;
                    }
                });
        return StorageChecker.DeviceLevel.from(result[0]);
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
