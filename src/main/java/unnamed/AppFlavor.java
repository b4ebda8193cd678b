package unnamed;

/**
 * Build flags of this flavor.
 */
public abstract class AppFlavor {
    /**
     * Default of AppPreferences' subscriptionNewUserShown: off, so a new user is offered the
     * subscription once.
     */
    public static boolean enabled = false;

    /**
     * Off: this is the full flavor, not the lite one.
     */
    public static boolean isLite = false;
}
