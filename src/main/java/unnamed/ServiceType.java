package unnamed;

import com.linecorp.sodacam.android.infra.flavor.Flavors;

/**
 * The service flavor this app is built for (global or China).
 */
public class ServiceType {
    public static Flavors flavor = Flavors.GLOBAL;
    public static boolean isGalleryBannerEnabled;

    /**
     * Whether subscriptions are offered with an introductory free trial (the store's trial offer
     * of the global flavor).
     */
    public static boolean hasIntroOffer = flavor == Flavors.GLOBAL;

    /**
     * Whether editor guides open the web tutorial page (the global service's guide pages) rather
     * than the built-in guide popup.
     */
    public static boolean webGuideEnabled = flavor == Flavors.GLOBAL;

    public static boolean isChina() {
        return flavor.isChina();
    }

    /**
     * True when the app's deep-link scheme is "soda", as for every flavor but CHINA ("tianyan").
     */
    public static boolean isSodaScheme() {
        return !isChina();
    }

    /**
     * The service code that the AI servers take in the x-Service-Code header: "TIANYAN" for China, else "SODA".
     */
    public static String getServiceType() {
        return isChina() ? "TIANYAN" : "SODA";
    }

    /**
     * True while the ad SDK serves the camera banner in place of the stored one. Nothing turns it on yet.
     */
    public static boolean adSdkEnabled;

    /**
     * True when a guide page's own back-key callback gets the back key before the page history. Nothing turns it on yet.
     */
    public static boolean isBackKeyEnabled;

    /**
     * True when a processed camera result goes through the NetEase image check (the China
     * service's content check) before it is shown. Nothing turns it on yet.
     */
    public static boolean needsImageCheck;

    /**
     * True when a purchase first asks the app server for a prepare token before the store's
     * subscribe flow starts.
     */
    public static boolean useServerCheck = true;

    /**
     * True when the camera's clarity slider is remapped to the engine's clarity weight (two linear
     * pieces meeting at 0.3). Nothing turns it on yet.
     */
    public static boolean isClarityEnabled;

    /**
     * Whether the editor offers its tutorial guides (the guide mark and the first-use guide page of
     * a feature such as AI hair). The guides belong to every flavor.
     */
    public static boolean guideEnabled = true;
}
