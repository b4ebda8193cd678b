/*
 * Builds a GET URL from a base URL and a parameter list, opens an HttpURLConnection with timeouts
 * and a user agent, and returns a buffered stream of the response body. The connection and stream
 * stay in fields so getStatusCode can read the response code afterwards and close can release
 * both. openStream must therefore run first: before it, getStatusCode returns -1 and close does
 * nothing. The retry handler is only stored and returned here.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import android.text.TextUtils;

public class CustomHttpClient implements Closeable {

    private static final TaggedLogger LOG = new TaggedLogger("CustomSimpleHttpClient");

    private HttpRequestRetryHandler retryHandler = null;

    private String userAgent;

    private HttpURLConnection connection;

    private URL url;

    private InputStream inputStream;


    /**
     * user agent 설정
     */
    public CustomHttpClient(String userAgent) {
        this.userAgent = userAgent;
        LOG.info("user-agent:" + userAgent);
    }

    public void setHttpRequestRetryHandler(HttpRequestRetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    public InputStream openStream(String url, List<RequestParam> params) throws Exception {
        LOG.info("get before make url:" + url);

        boolean hasParam = false;
        // A '?' already in the URL means the first parameter joins with '&'. A '?' at index 0 is
        // not counted, so such a URL gets a second '?'.
        int hasquery = url.indexOf('?');
        if (hasquery > 0) {
            hasParam = true;
        }

        //Estimated initial buffer size,
        int buffersize = url.length() + params.size() * 30;

        // The capacity guesses 30 characters per parameter. For example, a 40-character URL with 2
        // params starts at 100, and the builder grows past that if needed.
        StringBuilder builder = new StringBuilder(buffersize);
        builder.append(url);

        for (int i = 0, size = params.size(); i < size; i++) {
            RequestParam param = params.get(i);
            if (hasParam == false) {
                builder.append('?');
                hasParam = true;
            } else {
                builder.append('&');
            }
            builder.append(param.getName()).append('=');

            final String value = param.getValue();

            String orgvalue = value;
            // Empty values are appended unencoded, and a null value appends the text "null",
            // giving "name=null".
            if (TextUtils.isEmpty(value) == false) {
                try {
                    // If encoding fails, the catch below leaves the raw value in place.
                    orgvalue = URLEncoder.encode(orgvalue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            builder.append(orgvalue);
        }

        url = builder.toString();
        LOG.info("get after make url:" + url);

        this.url = new URL(url);

        this.connection = (HttpURLConnection) this.url.openConnection();
        this.connection.setRequestMethod("GET");
        this.connection.setConnectTimeout(NoticeConfig.getTimeoutMillis());
        // The read timeout is fixed at 20 seconds, while the connect timeout comes from
        // NoticeConfig.
        this.connection.setReadTimeout(20000);

        // With no user agent given, the platform default is used and kept in the field for later
        // calls. If that is empty too, no header is set.
        if (TextUtils.isEmpty(userAgent)) {
            this.userAgent = HttpURLConnection.getDefaultRequestProperty("User-Agent");
        }

        if (TextUtils.isEmpty(userAgent) == false) {
            this.connection.setRequestProperty("User-Agent", this.userAgent);
        }

        if (NoticeConfig.isDebug()) {
            LOG.info(SodaUtils.newBuilder("get confirm user-agent:").append(this.connection.getRequestProperty("User-Agent")).toString());
        }

        // This is where the request is actually made. Connection failures and error responses can
        // throw here and propagate to the caller, leaving the connection in the field for close.
        InputStream is = this.connection.getInputStream();
        inputStream = new BufferedInputStream(is);

        return inputStream;
    }


    @Override
    public void close() throws IOException {
        // Each step catches its own error so a failing stream close still lets the connection
        // disconnect. The fields are nulled so a second close does nothing.
        if (inputStream != null) {

            try {
                LOG.info("close inputstream");
                inputStream.close();
            } catch (Exception e) {
                Log.e("error", "CustomSimpleHttpClient close e:" + e);
            } finally {
                inputStream = null;
            }

            inputStream = null;
        }

        if (this.connection != null) {
            try {
                LOG.info("connection disconnect");
                connection.disconnect();
            } catch (Exception e) {
                Log.e("error", "CustomSimpleHttpClient close e1:" + e);
            } finally {
                this.connection = null;
            }
        }


    }

    public HttpRequestRetryHandler getHttpRequestRetryHandler() {
        return retryHandler;
    }

    public int getStatusCode() {

        int code = -1;
        if (connection != null) {
            try {
                // A failure while reading the code is logged and -1 is returned.
                code = connection.getResponseCode();
            } catch (IOException e) {
                Log.e("error", "getStatusCode e:", e);
            }
        }

        LOG.info("get status code:" + code);

        return code;
    }
}
