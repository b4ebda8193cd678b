package com.fendezo.common.scp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.scp.api.model.ScpResultContainer;
import com.fendezo.common.scp.data.remote.ScpApiClient;
import com.fendezo.common.scp.data.remote.ScpTemplateCategoriesJson;
import com.linecorp.exception.NetworkException;
import com.linecorp.sodacam.android.appserver.LocalAppServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content (SCP) API client reads the template categories from the content server (the local
 * stand-in here) with the server's ETag, and fails with NetworkException when the app is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ScpApiClientTest {
  @Test
  public void readsTheTemplateCategories() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    ScpApiClient online = new ScpApiClient(OkHttpClient::new, server.baseUrl(), () -> true);

    ScpResultContainer<ScpTemplateCategoriesJson> answer = online.templateCategories(false, "HIGH", "").blockingGet();

    assertEquals(101L, answer.getResult().getTemplates().get(0).getId());
    assertEquals(1L, answer.getResult().getCategories().get(0).getId());
    assertFalse(answer.getEtag().isEmpty());

    ScpApiClient offline = new ScpApiClient(OkHttpClient::new, server.baseUrl(), () -> false);
    Throwable error = offline.templateCategories(false, "HIGH", "").test().await().errors().get(0);
    assertTrue(error instanceof NetworkException);
  }
}
