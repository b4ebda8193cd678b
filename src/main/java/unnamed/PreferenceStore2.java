/*
 * Interface for a key-based preference store with boolean writes, string reads and an enabled
 * check; Defaults.canUse returns true for any store.
 */
package unnamed;

public interface PreferenceStore2 {
    void setValue(String key, boolean value);

    String getValue(String key);

    String getString(String key, boolean fallback);

    boolean isEnabled();

    abstract class Defaults {
        public static boolean canUse(PreferenceStore2 store) {
            return true;
        }
    }
}
