/*
 * Reports a flag that starts true; no code in the class changes it.
 */
package unnamed;

public class FeatureFlag {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
