/*
 * Logs one named event with its parameter Bundle through an EventLogger built from the Facebook
 * SDK's application context each time it runs.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.FacebookSdk;

class EventLogRunnable implements Runnable {
   final String eventName;
   final Bundle params;

   EventLogRunnable(AnalyticsTracker.Sender sender, String eventName, Bundle params) {
      this.eventName = eventName;
      this.params = params;
   }

   @Override
   public void run() {
      EventLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(this.eventName, this.params);
   }
}
