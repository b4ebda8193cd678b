package unnamed;

import com.fendezo.workbag.device.ManufacturerIdentifier;

/**
 * Device checks.
 */
public class StorageChecker {

    /**
     * Performance level of the device, lowest first.
     */
    public enum DeviceLevel {
        C(1, 960, 1440), B(2, 1080, 1920), A(3, 1440, 2448), S(4, 1440, 3024);

        /** The number DeviceInfoPrefs stores for the level. */
        public final int code;
        /** Its name, as the camera's size log prints it. */
        public final String level;
        /** The widest picture (in pixels) that the front and the back camera take at this level. */
        public final int frontPictureResolution;
        public final int backPictureResolution;

        DeviceLevel(int code, int frontPictureResolution, int backPictureResolution) {
            this.code = code;
            this.level = name();
            this.frontPictureResolution = frontPictureResolution;
            this.backPictureResolution = backPictureResolution;
        }

        /** The level stored under code; C, the lowest, when none (0) or an unknown code is stored. */
        public static DeviceLevel fromCode(int code) {
            for (DeviceLevel lv : values()) {
                if (lv.code == code) {
                    return lv;
                }
            }
            return C;
        }

        /** The level of the detector's scale: unknown counts as C, SS as S. */
        public static DeviceLevel from(com.fendezo.workbag.devicelevel.DeviceLevel level) {
            switch (level) {
                case LEVEL_B:
                    return B;
                case LEVEL_A:
                    return A;
                case LEVEL_S:
                case LEVEL_SS:
                    return S;
                default:
                    return C;
            }
        }
    }

    /**
     * Nothing in the app turns NEON off, so it is never disabled.
     */
    public static boolean isNeonDisabled() {
        return false;
    }

    /**
     * SANGJI devices are vivo devices (SettingPreference keeps their media folder as vivoMediaDirType).
     */
    public static boolean isSangjiDevice() {
        return ManufacturerIdentifier.VIVO.match();
    }

    public static boolean isMeizuDevice() {
        return ManufacturerIdentifier.Meizu.match();
    }
}
