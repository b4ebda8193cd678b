/*
 * Calls ImageApi's two-step GAN skin flow against a local AI server started before each test.
 * Setup points UrlType's AI base URL at that server, and teardown clears the URL before stopping
 * the server. The test writes a three-byte file and fetches the auth data. It then sends the file
 * with that token, blocking on each call, and checks the token, a non-empty body and that both
 * server paths were hit.
 */
package com.linecorp.sodacam.android.ganskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import com.linecorp.sodacam.android.script.server_request.UrlType;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImageApi;

/** GAN skin asks the AI servers for a token, then sends the photo with it and gets the retouched image back. */
@RunWith(RobolectricTestRunner.class)
public class GanSkinApiTest {
  private AiImageServerStandIn aiServers;

  @Before
  public void startAiServers() throws Exception {
    aiServers = AiImageServerStandIn.start();
    // Redirects ImageApi's AI requests to the local server for this test.
    UrlType.setAiServerBaseUrl(aiServers.baseUrl());
  }

  @After
  public void stopAiServers() {
    UrlType.setAiServerBaseUrl(null);
    aiServers.stop();
  }

  @Test
  public void tokenThenProcessGivesTheRetouchedImage() throws Exception {
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      // Three arbitrary bytes are enough, since only the response is checked.
      out.write(new byte[] {1, 2, 3});
    }

    GanSkinAuthData auth = ImageApi.INSTANCE.requestAuthData().blockingGet();
    // The token from the first call is what authorizes the second. blockingGet waits for each
    // reply and throws if the call fails.
    ResponseBody image = ImageApi.INSTANCE.requestGanSkin(auth.getToken(), photo).blockingGet();

    assertEquals("stand-in-token", auth.getToken());
    assertTrue(image.bytes().length > 0);
    // contains checks only that each path was requested, not the order of the requests.
    assertTrue(aiServers.requestPaths().contains("/auth/v1/token"));
    assertTrue(aiServers.requestPaths().contains("/api/v1/ai-drawing/skingan/process/v3"));
  }
}
