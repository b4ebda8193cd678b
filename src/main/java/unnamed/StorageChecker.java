package unnamed;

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
}
