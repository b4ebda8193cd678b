/*
 * Logs every activity lifecycle callback at level 3 under SessionTracker.TAG with the APP_EVENTS
 * logging behavior, and passes some of them on to SessionTracker. Creation flushes pending events,
 * and pause and resume are forwarded with the activity. Start and stop raise and lower
 * SessionTracker.foregroundCount, so the count equals started activities minus stopped ones as
 * long as Android delivers each pair. Destroy and save-state are only logged.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivityCreated");
        // Flushes on every creation, including a recreation after a configuration change.
        SessionTracker.flushEvents();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivityPaused");
        SessionTracker.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivityResumed");
        SessionTracker.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Raised before the log call; onActivityStopped lowers it, so each start needs exactly one
        // matching stop to keep the count balanced.
        SessionTracker.foregroundCount++;
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        com.facebook.internal.Logger.log(
                com.facebook.LoggingBehavior.APP_EVENTS,
                3,
                SessionTracker.TAG,
                "onActivityStopped");
        // Runs before the decrement below, so the stopping activity is still counted while
        // onContextStop executes.
        com.facebook.appevents.AppEventsLogger.onContextStop();
        SessionTracker.foregroundCount--;
    }
}
