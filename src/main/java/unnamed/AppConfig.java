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
    public static DeviceLevel getDeviceLevel() {
        return DeviceTier.getDeviceLevel();
    }
}
