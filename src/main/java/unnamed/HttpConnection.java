/*
 * Adapts an HttpURLConnection to the HttpResponse interface, exposing its status code and
 * disconnect.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpConnection implements HttpResponse {

	private HttpURLConnection urlConnection = null;
	
	public HttpConnection(HttpURLConnection httpURLConnection) {
		this.urlConnection = httpURLConnection;
	}

	@Override
	public void closeConnection() {
		urlConnection.disconnect();
	}

	@Override
	public int getStatusCode() throws IOException {
		// getResponseCode connects and sends the request first if that has not happened yet, and
		// throws IOException on failure.
		return this.urlConnection.getResponseCode();
	}

}
