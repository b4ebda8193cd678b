/*
 * Tests BaseApiClient's response handling through a small subclass that exposes its parsing and
 * error-building helpers. One test feeds a plain body and an error-coded body to the parser. The
 * other reads back the JSON built for a failed request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.linecorp.sodacam.android.script.server_request.SignNoAuthException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server answers with an error code become the mapped exception; failures become error-response JSON. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiClientTest {
  /**
   * Subclass used only to reach parseResponse and buildErrorResponse from the tests, with a fixed
   * request id and URL for the error case.
   */
  static class Client extends BaseApiClient {
    String check(String body) {
      // blockingGet turns the asynchronous result into a return value, or rethrows the error the
      // result ends with.
      return parseResponse(body).blockingGet();
    }

    String error(String response, int code) {
      return buildErrorResponse("r1", "https://host/a", response, code);
    }
  }

  @Test
  public void anErrorCodeInTheAnswerThrowsItsException() {
    Client client = new Client();
    assertEquals("{\"ok\":1}", client.check("{\"ok\":1}"));
    // Code 30401 in the body must surface as SignNoAuthException, while a body with no errorCode
    // (line above) comes back unchanged.
    assertThrows(SignNoAuthException.class, () -> client.check("{\"errorCode\":30401,\"errorMessage\":\"no auth\"}"));
  }

  @Test
  public void errorResponseCarriesTheRequestAndCode() throws Exception {
    JSONObject json = new JSONObject(new Client().error("{\"m\":2}", 102));
    assertEquals("r1", json.getString("requestId"));
    assertEquals(102, json.getInt("errorCode"));
    // The response argument is nested as a JSON object rather than kept as a string, so its field
    // m reads back as the number 2.
    assertEquals(2, json.getJSONObject("response").getInt("m"));
  }
}
