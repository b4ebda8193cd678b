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
}
