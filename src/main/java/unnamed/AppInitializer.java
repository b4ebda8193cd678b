package unnamed;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

public class AppInitializer {
    /**
     * The initializer of the running launcher, made on first getInstance and dropped by release.
     */
    private static AppInitializer instance;

    /**
     * Made from the application context on first use, which runs both initializations.
     */
    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer((SodaApplication) SodaApplication.getContext());
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Drops the instance, so the next getInstance initializes again.
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * Both initializations run on construction, in this order, with the same application.
     */
    public AppInitializer(SodaApplication application) {
        AppsFlyerTracker.FLAVOR.initialize(application);
        SplashTimerBase.sharedDefaults.initAdSdk(application);
    }

    /**
     * Runs the same two initializations as the constructor, with the given application.
     */
    public void initialize(android.app.Application application) {
        AppsFlyerTracker.FLAVOR.initialize(application);
        SplashTimerBase.sharedDefaults.initAdSdk((SodaApplication) application);
    }

    /**
     * Queues the task on the disk executor, the single thread that runs the application's
     * background set-up, so it runs after that set-up has finished.
     */
    public void runAfterInit(Runnable task) {
        ThreadPools.diskExecutor.execute(task);
    }
}
