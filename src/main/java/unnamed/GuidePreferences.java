package unnamed;

import com.linecorp.sodacam.android.SodaApplication;

/**
 * Singleton over the show-once flags of the guides, kept in AppPreferences' "preference_appInfo"
 * store: the AI hair tutorial guide and the iPhone mode guide popup use AppPreferences' flags, the
 * event camera's shutter tooltip has its own key.
 */
public class GuidePreferences {
    private static final GuidePreferences INSTANCE = new GuidePreferences();

    private GuidePreferences() {}

    public static GuidePreferences getInstance() {
        return INSTANCE;
    }

    /**
     * The AI hair tutorial guide.
     */
    public boolean isGuideShown() {
        return AppPreferences.getInstance().getAiHairGuidePopupShown();
    }

    public void setGuideShown(boolean shown) {
        AppPreferences.getInstance().setAiHairGuidePopupShown(shown);
    }

    public boolean isIphoneModeGuideShown() {
        return AppPreferences.getInstance().getIphoneModeGuidePopupShown();
    }

    /**
     * False until the flag is stored.
     */
    public boolean isShutterTooltipShown() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("shutterTooltipShown", false);
    }
}
