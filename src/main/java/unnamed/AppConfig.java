package unnamed;

import com.fendezo.workbag.devicelevel.DeviceLevel;

/**
 * Static holder for the default log sink and the build flavor.
 */
public abstract class AppConfig
{
    public static final TaggedLogger LOG = LoggerFactory.DEFAULT;
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static BuildFlavor FLAVOR = new BuildFlavor();

    /**
     * The level that device detection stored, as DeviceTier reads it.
     */
    /**
     * The memory level that device detection stored.
     */
    public static com.fendezo.workbag.devicelevel.DeviceMemoryLevel getDeviceMemoryLevel() {
        return DeviceTier.getDeviceMemoryLevel();
    }

    public static DeviceLevel getDeviceLevel() {
        return DeviceTier.getDeviceLevel();
    }

    private static final Settings SETTINGS = new Settings();

    /**
     * The app's feature switches, one shared instance.
     */
    public static Settings instance() {
        return SETTINGS;
    }

    /**
     * isEnabled: whether the smart-beauty start popup and face analysis are on; on until set off
     * (guess: nothing in the tree turns it off).
     */
    public static final class Settings {
        private volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * The longest side an image may be sent to the AI servers with (guess: 4096 until a
         * setting sets another, the cap the enhance upload also applies).
         */
        private volatile int maxImageLength = 4096;

        public int maxImageLength() {
            return maxImageLength;
        }

        public void setMaxImageLength(int maxImageLength) {
            this.maxImageLength = maxImageLength;
        }

        /**
         * The RFT code that purchase n-clicks carry in their extra ("RFT:code"); empty until a
         * setting stores one (guess: nothing in the tree says where it comes from).
         */
        private volatile String rftCode = "";

        public String getRftCode() {
            return rftCode;
        }

        public void setRftCode(String rftCode) {
            this.rftCode = rftCode == null ? "" : rftCode;
        }
    }
}
