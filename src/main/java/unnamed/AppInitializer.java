package unnamed;

import com.linecorp.sodacam.android.SodaApplication;

public class AppInitializer {
    /**
     * Both initializations run on construction, in this order, with the same application.
     */
    public AppInitializer(SodaApplication application) {
        AppsFlyerHolder.instance.init(application);
        SplashTimerBase.Companion.init(application);
    }

    /**
     * Runs the same two initializations as the constructor, with the given application.
     */
    public void initialize(android.app.Application application) {
        AppsFlyerHolder.instance.init((SodaApplication) application);
        SplashTimerBase.Companion.init((SodaApplication) application);
    }
}
