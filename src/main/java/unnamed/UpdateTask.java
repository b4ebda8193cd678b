/*
 * Runnable that passes the stored token and app-id pair and the session event store to
 * SessionUpdater.update when run.
 */
package unnamed;

import com.facebook.appevents.AccessTokenAppIdPair;

final class UpdateTask implements Runnable {
    final  AccessTokenAppIdPair target;
    final SessionEventStore data;

    UpdateTask(AccessTokenAppIdPair target, SessionEventStore data) {
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        SessionUpdater.update(this.target, this.data);
    }
}
