package unnamed;

import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.SessionInfo;
import com.facebook.appevents.internal.SessionLogger;

/**
 * Records a resume in the current session: with no session, or after a pause longer than the
 * session timeout, the app's activation is logged and a new session begins; a pause over a second
 * counts as an interruption.
 */
final class ActivityResumedTask implements Runnable {
    final long currentTime;
    final String activityName;

    ActivityResumedTask(long currentTime, String activityName) {
        this.currentTime = currentTime;
        this.activityName = activityName;
    }

    @Override
    public void run() {
        SessionInfo session = SessionTracker.currentSession;
        Long lastEventTime = session != null ? session.getSessionLastEventTime() : null;
        if (session == null) {
            SessionTracker.currentSession = new SessionInfo(currentTime, null);
            SessionLogger.logActivateApp(activityName, null, SessionTracker.appId, FacebookSdk.getApplicationContext());
        } else if (lastEventTime != null) {
            long suspendTime = currentTime - lastEventTime;
            if (suspendTime > SessionTracker.getSessionTimeoutInSeconds() * 1000L) {
                SessionLogger.logDeactivateApp(activityName, session, SessionTracker.appId);
                SessionLogger.logActivateApp(activityName, null, SessionTracker.appId, FacebookSdk.getApplicationContext());
                SessionTracker.currentSession = new SessionInfo(currentTime, null);
            } else if (suspendTime > 1000) {
                session.incrementInterruptionCount();
            }
        }
        SessionTracker.currentSession.setSessionLastEventTime(currentTime);
        SessionTracker.currentSession.writeSessionToDisk();
    }
}
