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
        C, B, A, S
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
