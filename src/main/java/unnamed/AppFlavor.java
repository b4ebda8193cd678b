package unnamed;

import com.linecorp.sodacam.android.infra.flavor.Flavors;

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

    /**
     * Whether a request inside the two-day window after the last one shows the in-app alert instead of the system
     * prompt, and whether the notification result is stored. On: the global flavor's new-user offer waits for that
     * stored result (CameraActivity.showNewUserSubscriptionIfNeeded).
     */
    public static boolean SNC_LIVE_ENABLE = true;

    /**
     * Whether this flavor asks for notification consent in an intro popup. On: the full flavor
     * has the flow.
     */
    public static boolean consentEnabled = true;

    /**
     * Whether the photo editor keeps the AI watermark history and marks saved images made with AI
     * content. On: the global flavor has the feature.
     */
    public static boolean aiWatermarkEnabled = true;

    /**
     * The flavor this build is: the one ServiceType names (global, unless a build sets China).
     */
    public static Flavors current = ServiceType.flavor;

    /**
     * The region this build serves: its flavor.
     */
    public static Flavors region = current;

    /** The flavor, as the settings screen names it. */
    public static Flavors flavor = current;

    public static boolean isChina = current.isChina();

    public static boolean isGlobal = current.isGlobal();

    /**
     * Whether subscriptions are sold from the app store's own product list (with the single and
     * discount products) rather than the server's sales plan: the China flavor's way; off here
     * (guess, from the China-only discount product ids).
     */
    public static boolean isStoreBilling = current.isChina();
}
