package unnamed;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Sends the app events logged so far.
 */
final class FlushTask implements Runnable {
    @Override
    public void run() {
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).flush();
    }
}
