/*
 * Screen and event logging calls that do nothing in this class, reached through the static,
 * reassignable FLAVOR instance.
 */
package unnamed;

import android.content.Context;

public class AnalyticsHooks {
    public static AnalyticsHooks FLAVOR = new AnalyticsHooks();

    public AnalyticsHooks() {
    }

    public void logScreen(Context context, String screenName) {
    }

    public void logEvent(Context context, String eventName) {
    }
}
