/*
 * Runnable that sends one request with the given url and headers through a Requester, logs the
 * response status code at debug level under tag, and logs any exception as a warning instead of
 * letting it leave run.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

public class RequestTask implements Runnable {

    private final String url;
    private final Map<String, Object> headers;
    private final Requester client;
    private final String tag;

    public RequestTask(String url, Map<String, Object> headers, Requester client, String tag) {
        this.url = url;
        this.headers = headers;
        this.client = client;
        this.tag = tag;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        try {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                // the message is built but not written to the log
                String.format("Request : url='%s', headers=%s ", url, headers);
            }
            response = client.request(url, headers);

            // A null response would throw here and land in the catch, logged as a warning.
            int code = response.getStatusCode();
            Log.d(tag, String.format("Response : url='%s', code=%d", url, code));
        } catch (Exception ex) {
            Log.w(tag, "Fail to send request : " + ex.getMessage(), ex);
        } finally {
            // Closes the connection even when reading the code or logging fails, but only if
            // request returned a response.
            if (response != null) {
                response.closeConnection();
            }
        }
    }

}
