/*
 * Sends a request body with a map of headers and returns the HttpResponse, failing with
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public interface Requester {

    HttpResponse request(String requestBody, Map<String, Object> headers) throws IOException;

}
