/*
 * Tracks app sessions through static, process-wide state. startTracking registers a lifecycle
 * observer once. onActivityResumed and onActivityPaused count visible activities, cancel any
 * pending timeout and queue resume or pause tasks on one single-thread executor, so resume, pause,
 * flush and reset act on currentSession in posting order. Resume also starts accelerometer shake
 * detection when the fetched settings enable codeless events, and pause stops it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.codeless.CodelessMatcher;
import com.facebook.appevents.codeless.ViewIndexer;
import com.facebook.appevents.codeless.ViewIndexingTrigger;
import com.facebook.appevents.internal.Constants;
import com.facebook.appevents.internal.SessionInfo;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionTracker {

    static final String TAG = "dg";

    static String appId;

    static volatile SessionInfo currentSession;

    /**
     * Volatile so threads see the latest future; cancelTimeout cancels and clears it under lock.
     */
    static volatile ScheduledFuture timeoutFuture;

    static SensorManager sensorManager;
    static ViewIndexer motionTracker;

    /**
     * A single worker thread runs the queued tasks one at a time, in the order they were posted.
     */
    static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    static final Object lock = new Object();
    /**
     * Resumes not yet matched by a pause; onActivityPaused keeps it at zero or above.
     */
    static AtomicInteger activityCount = new AtomicInteger(0);
    private static AtomicBoolean started = new AtomicBoolean(false);

    static final CodelessMatcher activities = CodelessMatcher.getInstance();

    // track current device motion for event data
    static final ViewIndexingTrigger sensorListener = new ViewIndexingTrigger();

    static long lastResumeTime;

    @Nullable
    static String anonymousId = null;

    static Boolean enabled = false;

    static volatile Boolean startSent = false;
    static int foregroundCount = 0;

    static void cancelTimeout() {
        synchronized (lock) {
            if (timeoutFuture != null) {
                // cancel(false) lets a timeout task that has already started run to the end; the
                // field is cleared either way.
                timeoutFuture.cancel(false);
            }
            timeoutFuture = null;
        }
    }

    public static void trackStartOnce(String source) {
        // Once startSent is true, later calls return without posting; the task runs on the
        // FacebookSdk executor, not on this class's executor.
        if (startSent) {
            return;
        }

        startSent = true;

        FacebookSdk.getExecutor().execute(new StartTrackingTask(source));
    }

    // Falls back to a 60 second timeout when no app settings are available.
    static int getSessionTimeoutInSeconds() {
        FetchedAppSettings appSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId());
        int timeout;
        if (appSettings == null) {
            Constants.getDefaultAppEventsSessionTimeoutInSeconds();
            timeout = 60;
        } else {
            timeout = appSettings.getSessionTimeoutInSeconds();
        }
        return timeout;
    }

    public static String getAnonymousId() {
        // Generated from a random UUID on the first call and returned unchanged afterwards.
        if (anonymousId == null) {
            anonymousId = UUID.randomUUID().toString();
        }

        return anonymousId;
    }

    public static UUID getSessionId() {
        // Null before any session exists and after the task queued by reset has run.
        return currentSession != null ? currentSession.getSessionId() : null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void onActivityPaused(Activity activity) {
        // A pause with no matching resume would drive the count below zero: from 0, decrementing
        // gives -1, which is reset to 0 and a warning is logged.
        if (activityCount.decrementAndGet() < 0) {
            activityCount.set(0);
            Log.w(TAG,
                    "Unexpected activity pause without a matching activity resume. Logging data may be incorrect. Make sure you call activateApp from your Application's onCreate method");
        }
        cancelTimeout();

        final long currentTime = System.currentTimeMillis();
        final String activityName = Utility.getActivityName(activity);

        // The activity leaves the codeless matcher at once, on the calling thread, before the
        // pause task runs.
        activities.remove(activity);

        ActivityPausedTask pauseEventLogger = new ActivityPausedTask(currentTime, activityName);

        executor.execute(pauseEventLogger);

        // Copied into locals so the null check and the call use the same object even if a resume
        // replaces the field in between.
        ViewIndexer tracker = motionTracker;
        if (tracker != null) {
            tracker.unschedule();
        }
        SensorManager manager = sensorManager;
        if (manager != null) {
            manager.unregisterListener(sensorListener);
        }
    }

    public static void flushEvents() {
        executor.execute(new FlushTask());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static boolean isInBackground() {
        // Decided only by foregroundCount; activityCount is not read here.
        return foregroundCount == 0;
    }

    public static void setEnabled(Boolean enabled) {
        SessionTracker.enabled = enabled;
    }

    public static void onActivityResumed(Activity activity) {
        activityCount.incrementAndGet();
        cancelTimeout();

        final long currentTime = System.currentTimeMillis();
        // Set on the calling thread with the same timestamp that the queued resume task receives.
        lastResumeTime = currentTime;
        final String activityName = Utility.getActivityName(activity);

        activities.add(activity);

        ActivityResumedTask resumeEventLogger =
                new ActivityResumedTask(currentTime, activityName);

        executor.execute(resumeEventLogger);

        // Reset the motion manager each time an activity is resumed.
        Context appContext = activity.getApplicationContext();
        final String applicationId = FacebookSdk.getApplicationId();
        final FetchedAppSettings appSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(applicationId);
        // Shake detection is set up only when settings exist and enable codeless events; otherwise
        // no motion tracker is created and the sensor listener is not registered.
        if (appSettings != null && appSettings.getCodelessEventsEnabled()) {
            sensorManager = (SensorManager) appContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                // Without a sensor service, sensorManager is left null, so a later pause skips
                // unregistering.
                return;
            }
            final Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A new ViewIndexer for the resumed activity replaces the earlier one in the shared
            // field that pause reads.
            motionTracker = new ViewIndexer(activity);

            sensorListener.setOnShakeListener(new FacebookGatedCallback(appSettings, applicationId));

            sensorManager.registerListener(
                    sensorListener,
                    sensor,
                    SensorManager.SENSOR_DELAY_UI);

            if (appSettings.getCodelessEventsEnabled()) {
                motionTracker.schedule();
            }
        }
    }

    /**
     * Ends the current session, so the next resumed activity begins a new one.
     */
    public static void reset() {
        cancelTimeout();
        // Clearing runs on the executor, so tasks queued before reset still see the old session
        // and tasks queued after it see null.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                currentSession = null;
            }
        });
    }

    public static void startTracking(Application application, String applicationId) {
        // compareAndSet lets only the first call store appId and register the observer; later
        // calls, even with another id, return at once.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        appId = applicationId;
        application.registerActivityLifecycleCallbacks(
                new ActivityLifecycleObserver());
    }
}
