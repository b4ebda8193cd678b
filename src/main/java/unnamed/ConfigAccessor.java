/*
 * Static entry point for configuration values that forwards each call unchanged to ConfigLookup or
 * ConfigReader. The typed getters take a key and a default, and the int and long forms also take a
 * minimum and a maximum. The WithMask variants pass a bit mask and a marker object straight
 * through, so their handling rests with ConfigLookup.
 */
package unnamed;

public abstract class ConfigAccessor {

    /**
     * Takes its value from ConfigReader, not from ConfigLookup.
     */
    public static final int getIntDefault() {
        return ConfigReader.getDefaultInt();
    }

    public static final int getInt(String key, int defaultValue, int minValue, int maxValue) {
        return ConfigLookup.getInt(key, defaultValue, minValue, maxValue);
    }

    public static final long getLong(String key, long defaultValue, long minValue, long maxValue) {
        return ConfigLookup.getLong(key, defaultValue, minValue, maxValue);
    }

    public static final String getString(String key) {
        // Unlike getStringValue, this takes no default and reads through ConfigReader.
        return ConfigReader.getString(key);
    }

    public static final String getStringValue(String key, String defaultValue) {
        return ConfigLookup.getStringValue(key, defaultValue);
    }

    public static final boolean getBoolean(String key, boolean defaultValue) {
        return ConfigLookup.getBoolean(key, defaultValue);
    }

    public static int getIntWithMask(String key, int defaultValue, int minValue, int maxValue, int bitMask, Object marker) {
        return ConfigLookup.getIntWithMask(key, defaultValue, minValue, maxValue, bitMask, marker);
    }

    public static long getLongWithMask(String key, long defaultValue, long minValue, long maxValue, int bitMask, Object marker) {
        return ConfigLookup.getLongWithMask(key, defaultValue, minValue, maxValue, bitMask, marker);
    }
}
