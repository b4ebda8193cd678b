package com.linecorp.sodacam.android.makeup;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.infra.serverapi.ApiClient;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The makeup list service answers the raw result (a Gson JsonObject) that the makeup cache stores: the app's
 * API client reads it with Gson beside Moshi, from the app server's list. In a sandbox of its own, since the API
 * client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi.makeuplist")
public class MakeupListServiceTest {
  @Test
  public void theServedMakeupListIsRead() throws Exception {
    LocalAppServer.start();

    JsonRawResult answer = ApiClient.getService().getMakeupList("").execute().body();

    JsonObject makeup = answer.getResult().getAsJsonArray("makeups").get(0).getAsJsonObject();
    assertEquals(3001L, makeup.get("id").getAsLong());
  }
}
