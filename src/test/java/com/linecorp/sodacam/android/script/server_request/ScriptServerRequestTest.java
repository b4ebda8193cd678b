/*
 * Runs MultipartRequestHandler against a local AI image server and checks the JSON string it
 * returns: the request id, the error code and the path of the file holding the response image.
 * Before each test a server is started and UrlType's static base URL is pointed at it. After each
 * test the URL is reset to null and the server stopped, so the base URL does not carry into other
 * tests.
 */
package com.linecorp.sodacam.android.script.server_request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ScriptToServerRequest;

/** A script's multipart request to the AI servers comes back as a file that holds the server's image. */
@RunWith(RobolectricTestRunner.class)
public class ScriptServerRequestTest {
  private AiImageServerStandIn aiServers;

  @Before
  public void startAiServers() throws Exception {
    aiServers = AiImageServerStandIn.start();
    UrlType.setAiServerBaseUrl(aiServers.baseUrl());
  }

  @After
  public void stopAiServers() {
    UrlType.setAiServerBaseUrl(null);
    aiServers.stop();
  }

  @Test
  public void multipartRequestSavesTheServersImage() throws Exception {
    // The endpoint path api/v1/process is what the server records; the check below reads only the
    // last recorded path, so other requests made earlier to the same server do not affect it.
    ScriptToServerRequest request = new ScriptToServerRequest("r1", MethodType.URL_REQUEST, UrlType.VISION_API,
        "api/v1/process", "auth/v1/token", "", "", false);

    // blockingGet waits on the test thread for the single result; a failure comes back inside the
    // JSON rather than as an exception, which the second test relies on.
    JSONObject result = new JSONObject(new MultipartRequestHandler().request(request).blockingGet());

    assertEquals("r1", result.getString("requestId"));
    assertEquals(0, result.getInt("errorCode"));
    File file = new File(result.getJSONObject("response").getString("file"));
    assertTrue(file.length() > 0);
    assertTrue(aiServers.requestPaths().get(aiServers.requestPaths().size() - 1).endsWith("api/v1/process"));
  }

  @Test
  public void failedMultipartRequestReportsAnError() throws Exception {
    // A second server is started and stopped only to get a base URL with nothing listening, so the
    // request is certain to fail when it connects.
    AiImageServerStandIn stopped = AiImageServerStandIn.start();
    String stoppedUrl = stopped.baseUrl();
    stopped.stop();
    UrlType.setAiServerBaseUrl(stoppedUrl);
    ScriptToServerRequest request = new ScriptToServerRequest("r2", MethodType.URL_REQUEST, UrlType.VISION_API,
        "api/v1/process", "", "", "", false);

    JSONObject result = new JSONObject(new MultipartRequestHandler().request(request).blockingGet());

    assertNotEquals(0, result.getInt("errorCode"));
  }
}
