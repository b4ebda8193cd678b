package unnamed;

/**
 * Build flags read by the app's own code.
 */
public final class BuildConfig {
    /** Whether this is the alternate flavor's build (it picks the other edit-menu order). */
    public static final boolean IS_ALTERNATE_FLAVOR = false;
}
