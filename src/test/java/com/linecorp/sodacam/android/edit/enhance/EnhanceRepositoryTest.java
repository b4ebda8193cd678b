package com.linecorp.sodacam.android.edit.enhance;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode;
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult;
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceTempFileHelper;
import com.linecorp.sodacam.android.script.server_request.UrlType;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A background enhancement asks the AI server for a token and uploads the photo; the stand-in does no
 * AI work and refuses the upload, so the request ends in the error result.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhanceRepositoryTest {
  private AiImageServerStandIn aiServers;

  @Before
  public void startAiServers() throws Exception {
    aiServers = AiImageServerStandIn.start();
    UrlType.setAiServerBaseUrl(aiServers.baseUrl());
  }

  @After
  public void stopAiServers() {
    // The base URL is cleared so later tests do not keep this test's server address.
    UrlType.setAiServerBaseUrl(null);
    aiServers.stop();
  }

  @Test
  public void backgroundRequestTokenUploadThenErrorResult() throws Exception {
    File source = EnhanceTempFileHelper.INSTANCE.noneFile();
    source.getParentFile().mkdirs();
    // The bytes only have to exist for the upload; they are not an image.
    try (FileOutputStream out = new FileOutputStream(source)) {
      out.write(new byte[] {1, 2, 3});
    }
    EnhanceRepository repository = new EnhanceRepository();

    // runBlocking lets Java call the suspend function by passing the continuation through; it
    // returns once request completes.
    EnhanceResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
        repository.request(EnhanceMode.NONE, EnhanceMode.NATURAL, Collections.emptyList(), null, null, continuation));

    // Identity is checked because the error result is a single shared instance.
    assertSame(EnhanceResult.ResultFactory.getERROR_RESULT(), result);
    // The recorded paths' text is the failure message for both checks.
    assertTrue(aiServers.requestPaths().toString(), aiServers.requestPaths().contains("/enhance/auth"));
    assertTrue(aiServers.requestPaths().toString(), aiServers.requestPaths().contains("/v1/file-api/image/upload"));
  }
}
