/*
 * When a Graph request completes, this only logs a message at debug priority (3) under app events.
 * The response, including any error, is never read.
 */
package unnamed;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.internal.Logger;

final class AppIndexCallback implements GraphRequest.Callback {

	@Override
	public void onCompleted(GraphResponse response) {
		Logger.log(LoggingBehavior.APP_EVENTS, 3, IndexService.TAG, "App index sent to FB!");
	}
}
