/*
 * Holds one shared AppsFlyer tracker. initialize stores the Application, then configures and
 * starts the AppsFlyerLibCore singleton on ThreadPools.backgroundExecutor. Every event, token and
 * id call is skipped without error while no Application is stored. Callers pass the event name
 * constants to trackEvent, trackEvent2 or logEvent, and all three end in the same SDK call.
 */
package unnamed;

import android.app.Application;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLibCore;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

public class AppsFlyerTracker {

    /**
     * Not final: tracker and instance copy its value during class initialization, so assigning
     * FLAVOR later leaves them on the old object.
     */
    public static AppsFlyerTracker FLAVOR = new AppsFlyerTracker();
    /** The same shared tracker as FLAVOR, under the name the purchase screens use. */
    public static final AppsFlyerTracker tracker = FLAVOR;
    /** The one tracker, under the name the gallery end screen uses. */
    public static final AppsFlyerTracker instance = FLAVOR;
    /** The event of an edit started from the gallery (editStartEvent). */
    public static final String EDIT_EVENT = "Edit_Start";
    public static final String SUBSCRIPTION_PAGE_VIEW = "Subscription_PageView";
    public static String cameraTakeEvent = "Camera_Take";
    public static String cameraVideoEvent = "Camera_Video";
    public static String cameraStyleEvent = "Camera_Style";
    public static String cameraOrFilterEvent = "Camera_OR_Filter";
    public static String cameraMakeupEvent = "Camera_Makeup";
    public static String styleShutterEvent = "Style_Shutter";
    public static String cameraAlbumEvent = "Camera_album";
    public static String editStartEvent = "Edit_Start";
    public static String editDslrEvent = "Edit_DSLR";
    public static String editShareEvent = "Edit_Share";

    /**
     * Null until initialize, which sets it before queuing the background setup, so the null checks
     * pass as soon as initialize returns.
     */
    protected Application application;

    public void trackEvent(String eventName) {
        trackEvent2(eventName);
    }

    public void trackEvent2(String eventName){
        if(application != null){
            // Passes null as the event values, so only the event name is given to the SDK.
            AppsFlyerLibCore.getInstance().trackEvent(application, eventName, null);
        }
    }

    /** Same as trackEvent2: dropped before initialize. */
    public void logEvent(String eventName) {
        trackEvent2(eventName);
    }

    public void updateServerUninstallToken2(String token){
        if(application != null){
            String message = "updateServerUninstallTaken token:" + token;
            AppsFlyerLibCore.getInstance().updateServerUninstallToken(application, token);
        }
    }

    /**
     * The SDK's install id, sent with subscription requests; empty before initialize or when the
     * SDK has none.
     */
    public String getAppsFlyerId() {
        if (application == null) {
            return "";
        }
        String uid = AppsFlyerLibCore.getInstance().getAppsFlyerUID(application);
        return uid != null ? uid : "";
    }

    /**
     * Calling it again replaces the stored Application and queues a second full setup run.
     */
    public void initialize(Application application) {
        this.application = application;

        ThreadPools.backgroundExecutor.execute(() -> {
            AppsFlyerLibCore.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, application.getApplicationContext());
            AppsFlyerLibCore.getInstance().enableUninstallTracking("YOUR_GCM_SENDER_ID");
            // The device's Settings.Secure.ANDROID_ID is read here and handed to setAndroidIdData;
            // IMEI collection is turned off right after.
            String senderId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            AppsFlyerLibCore.getInstance().setAndroidIdData(senderId);
            AppsFlyerLibCore.getInstance().setCollectIMEI(false);

            if (DebugSettings.isDebug()) {
                AppsFlyerLibCore.getInstance().setDebugLog(true);
            }

            // startTracking comes last, after init and every configuration call in this task.
            AppsFlyerLibCore.getInstance().startTracking(application);
        });
    }

}
