/*
 * Graph request callback that captures the app-id pair, the request and two result objects when
 * created. On completion it passes them, with the response, to
 * GraphRequestHelper.handleGraphResponse.
 */
package unnamed;

import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.GraphRequest;

final class GraphCompletionHandler  implements GraphRequest.Callback {
	final AccessTokenAppIdPair outerTask;
	
	final GraphRequest request;
	final SessionEventStore callbackA;
	final ResultHolder callbackB;
	
	GraphCompletionHandler(final AccessTokenAppIdPair outerTask, final GraphRequest request,
		    final SessionEventStore callbackA,
		    final ResultHolder callbackB) {
		this.outerTask = outerTask;
		this.request = request;
		this.callbackA = callbackA;
		this.callbackB = callbackB;
	}
	
	
	/**
	 * Holds no state of its own; all handling of the response happens inside the helper.
	 */
	@Override
	public void onCompleted(com.facebook.GraphResponse response) {
		GraphRequestHelper.handleGraphResponse(this.outerTask, this.request, response,
		        this.callbackA, this.callbackB);
		
	}
}
