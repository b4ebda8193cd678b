/*
 * Builds GET connections from a URL and a header map, applying the configured connect and read
 * timeouts and following redirects. Headers with null values are skipped. The returned
 * HttpConnection wraps a connection that openConnection has not yet connected. Turning off
 * keep-alive sets a JVM-wide system property, so it affects every later HttpURLConnection in the
 * process.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpConnector implements Requester {
    private int connectTimeout;
    private int readTimeout;
    private boolean chunkedStreaming;
    /**
     * Always 0 here. HttpURLConnection uses its default chunk length for any value of 0 or less.
     */
    private int chunkedStreamingSize = 0;
    public HttpConnector(int connectTimeout, int readTimeout, boolean disableKeepAlive, boolean chunkedStreaming) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.chunkedStreaming = chunkedStreaming;
        if(disableKeepAlive) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    public HttpResponse request(String urlString, Map<String, Object> headers) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // Iterates the header map directly, so the map itself must not be null.
        Iterator<Map.Entry<String, Object>> iter = headers.entrySet().iterator();
        Map.Entry<String, Object> entry;
        while(iter.hasNext()) {
            entry = iter.next();
            Object value = entry.getValue();
            if (value != null) {
                http.setRequestProperty(entry.getKey(), value.toString());
            }
        }
        http.setRequestMethod("GET");
        http.setConnectTimeout(connectTimeout);
        http.setReadTimeout(readTimeout);
        http.setInstanceFollowRedirects(true);
        if(chunkedStreaming) {
            http.setChunkedStreamingMode(chunkedStreamingSize);
        }
        return new HttpConnection(http);
    }
}
