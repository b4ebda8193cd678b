package unnamed;

import java.io.IOException;

/**
 * The answer to one request a Requester sent: its HTTP status, and closing the connection it came
 * over.
 */
public interface HttpResponse {

    void closeConnection();

    int getStatusCode() throws IOException;
}
