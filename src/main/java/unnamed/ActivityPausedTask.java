/*
 * Stamps the pause time on the shared session in SessionTracker, creating one if none exists. When
 * the activity count has fallen to zero, it schedules an end-of-session task on
 * SessionTracker.executor and stores its future under SessionTracker.lock. It then logs whole
 * seconds since the last resume and writes the session to disk.
 */
package unnamed;

import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.appevents.internal.SessionInfo;
import com.facebook.appevents.internal.SessionLogger;

import java.util.concurrent.TimeUnit;

/**
 * Records a pause in the current session and the time spent in the activity. When no activity is
 * left resumed, the session ends (its deactivation logged) after the session timeout unless a
 * resume cancels that first.
 */
final class ActivityPausedTask implements Runnable {
    final long currentTime;
    final String activityName;

    ActivityPausedTask(long currentTime, String activityName) {
        this.currentTime = currentTime;
        this.activityName = activityName;
    }

    @Override
    public void run() {
        // With no session, for example after a timeout has cleared it, one starts at the pause
        // time so that the calls below have a session.
        if (SessionTracker.currentSession == null) {
            SessionTracker.currentSession = new SessionInfo(currentTime, null);
        }
        SessionTracker.currentSession.setSessionLastEventTime(currentTime);
        if (SessionTracker.activityCount.get() <= 0) {
            Runnable endSession = new Runnable() {
                @Override
                public void run() {
                    // The count is checked again because an activity may have resumed during the
                    // timeout.
                    if (SessionTracker.activityCount.get() <= 0) {
                        SessionLogger.logDeactivateApp(activityName, SessionTracker.currentSession, SessionTracker.appId);
                        SessionInfo.clearSavedSessionFromDisk();
                        SessionTracker.currentSession = null;
                    }
                    // Clearing the future marks that no end-of-session task is pending.
                    synchronized (SessionTracker.lock) {
                        SessionTracker.timeoutFuture = null;
                    }
                }
            };
            synchronized (SessionTracker.lock) {
                SessionTracker.timeoutFuture = SessionTracker.executor.schedule(endSession,
                        SessionTracker.getSessionTimeoutInSeconds(), TimeUnit.SECONDS);
            }
        }
        long resumeTime = SessionTracker.lastResumeTime;
        // Example: a resume at 10000 ms and a pause at 13500 ms give 3 seconds, since integer
        // division drops the rest. With no recorded resume the time is 0.
        long timeSpent = resumeTime > 0 ? (currentTime - resumeTime) / 1000 : 0;
        AutomaticAnalyticsLogger.logActivityTimeSpentEvent(activityName, timeSpent);
        SessionTracker.currentSession.writeSessionToDisk();
    }
}
