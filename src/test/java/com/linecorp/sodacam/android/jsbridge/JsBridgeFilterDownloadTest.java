package com.linecorp.sodacam.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.webview.AdvancedWebView;
import com.linecorp.sodacam.android.webview.WebViewActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's downloadFilters request names its filters in contentList (DownloadFilterRequest): the
 * named filter is looked up and downloaded, and the page hears how it went. Here the filter's
 * archive can't be fetched, so the page is told it failed (not a hollow success for nothing asked).
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeFilterDownloadTest {
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  @Test
  public void namedFilterIsDownloadedAndItsOutcomeAnswered() throws Exception {
    int id = 1044; // a bundled filter
    CountDownLatch listed = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      // No served filter list stored, so the app lists its bundled filters (an earlier test's camera may have stored
      // and loaded the served list, which doesn't name this one).
      DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, "", new com.google.gson.JsonObject());
      FilterDataRepository.INSTANCE.setForceRequest(true);
      FilterDataRepository.INSTANCE.makeFilterList(QualityMode.NATURAL, listed::countDown);
    });
    assertTrue(listed.await(30, TimeUnit.SECONDS));
    FilterDataRepository.INSTANCE.updateCurrentFilterList();

    Intent open = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Event", false);
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    AdvancedWebView page = activity.findViewById(R.id.webview);
    AndroidBridge bridge = (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");

    bridge.downloadFilters("onFilters", "{\"contentList\":[" + id + "],\"await\":true}");
    for (Deadline wait = Deadline.start(); wait.running() && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:"); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    String js = shadowOf(page).getLastLoadedUrl();
    String prefix = "javascript:onFilters('";
    assertTrue(js, js.startsWith(prefix));
    JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\\"", "\""));
    assertEquals(false, answer.getBoolean("success"));
    assertEquals(0, answer.getJSONObject("result").getJSONArray("filterIds").length());
  }

  /**
   * The served filter 2001 of the replacement's filter list: the page's download fetches its archive, unpacks it and
   * readies the filter, and the page hears success with its id.
   */
  @Test
  public void servedFilterIsDownloadedAndReady() throws Exception {
    int id = 2001;
    // The filter list as the replacement serves it, stored as the app stores a fetched list (etag 1).
    String base = com.linecorp.sodacam.android.appserver.LocalAppServer.start().baseUrl();
    String served;
    try (java.io.InputStream in = new java.net.URL(base + "v1/filter/overview").openStream()) {
      served = new String(in.readAllBytes(), "UTF-8");
    }
    com.google.gson.JsonObject list = com.google.gson.JsonParser.parseString(served).getAsJsonObject().getAsJsonObject("result");
    CountDownLatch listed = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, "filters-1", list);
      FilterDataRepository.INSTANCE.setForceRequest(true);
      FilterDataRepository.INSTANCE.makeFilterList(QualityMode.NATURAL, listed::countDown);
    });
    assertTrue(listed.await(30, TimeUnit.SECONDS));
    FilterDataRepository.INSTANCE.updateCurrentFilterList();

    Intent open = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Event", false);
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    AdvancedWebView page = activity.findViewById(R.id.webview);
    AndroidBridge bridge = (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");

    bridge.downloadFilters("onFilters", "{\"contentList\":[" + id + "]}");
    for (Deadline wait = Deadline.start(); wait.running() && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:"); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    String js = shadowOf(page).getLastLoadedUrl();
    String start = "javascript:onFilters('";
    assertTrue(js, js.startsWith(start));
    JSONObject answer = new JSONObject(js.substring(start.length(), js.length() - 3).replace("\\\"", "\""));
    assertEquals(true, answer.getBoolean("success"));
    assertEquals(id, answer.getJSONObject("result").getJSONArray("filterIds").getInt(0));
    assertTrue(FilterDataRepository.INSTANCE.findFilterInMap(id).isReadyStatus());
  }

  /**
   * A server filter of the loaded filter list: its archive (made here, encrypted with the filter's
   * password, served on loopback under the list's CDN prefix) is fetched and unpacked into the
   * filter's folder, the filter becomes ready, and the page hears success with its id.
   */
  @Test
  public void serverFilterIsFetchedFromTheListsCdnAndInstalled() throws Exception {
    int id = 9001;
    int version = 2;
    java.io.File zip = java.io.File.createTempFile("filter", ".zip");
    zip.delete();
    net.lingala.zip4j.model.ZipParameters entry = new net.lingala.zip4j.model.ZipParameters();
    entry.setEncryptFiles(true);
    entry.setEncryptionMethod(net.lingala.zip4j.model.enums.EncryptionMethod.ZIP_STANDARD);
    entry.setFileNameInZip(id + ".json");
    new net.lingala.zip4j.ZipFile(zip, ("PASSWORD_PREFIX_" + version + "_" + id).toCharArray())
        .addStream(new java.io.ByteArrayInputStream("{\"result\":{\"items\":[]}}".getBytes("UTF-8")), entry);
    byte[] archive = java.nio.file.Files.readAllBytes(zip.toPath());

    com.sun.net.httpserver.HttpServer cdn = com.sun.net.httpserver.HttpServer.create(
        new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
    cdn.createContext("/cdn/specialFilter/" + id + "/" + id + "_" + version + ".zip", exchange -> {
      exchange.sendResponseHeaders(200, archive.length);
      exchange.getResponseBody().write(archive);
      exchange.close();
    });
    cdn.start();
    String cdnBefore = FilterDataRepository.INSTANCE.getCdnPrefix();
    try {
      String prefix = "http://" + cdn.getAddress().getAddress().getHostAddress() + ":" + cdn.getAddress().getPort() + "/cdn/";
      // The bundled filter 1044 stays listed too, as in the lists other tests cache.
      String list = "{\"cdnPrefix\":\"" + prefix + "\",\"filters\":["
          + "{\"id\":1044,\"type\":\"BUILT_IN\",\"name\":\"Daily\"},"
          + "{\"id\":" + id + ",\"type\":\"SERVER\",\"downloadType\":\"MANUAL\",\"version\":" + version + ",\"name\":\"Film\"}],"
          + "\"groups\":[{\"id\":5,\"name\":\"Basic\",\"filterIds\":[1044," + id + "]}]}";
      CountDownLatch listed = new CountDownLatch(1);
      DatabaseHolder.INSTANCE.post(() -> {
        DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, "e1", com.google.gson.JsonParser.parseString(list).getAsJsonObject());
        FilterDataRepository.INSTANCE.setForceRequest(true);
        FilterDataRepository.INSTANCE.makeFilterList(QualityMode.NATURAL, listed::countDown);
      });
      assertTrue(listed.await(30, TimeUnit.SECONDS));
      FilterDataRepository.INSTANCE.updateCurrentFilterList();

      Intent open = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Event", false);
      WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
      AdvancedWebView page = activity.findViewById(R.id.webview);
      AndroidBridge bridge = (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");

      bridge.downloadFilters("onFilters", "{\"contentList\":[" + id + "]}");
      for (Deadline wait = Deadline.start(); wait.running() && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:"); ) {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      }
      String js = shadowOf(page).getLastLoadedUrl();
      String start = "javascript:onFilters('";
      assertTrue(js, js.startsWith(start));
      JSONObject answer = new JSONObject(js.substring(start.length(), js.length() - 3).replace("\\\"", "\""));
      assertEquals(true, answer.getBoolean("success"));
      assertEquals(id, answer.getJSONObject("result").getJSONArray("filterIds").getInt(0));
      com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel filter =
          FilterDataRepository.INSTANCE.findFilterInMap(id);
      assertTrue(filter.isReadyStatus());
      assertTrue(new java.io.File(filter.getDownloadLocalPath(), id + ".json").isFile());
    } finally {
      cdn.stop(0);
      // The repository outlives this test: later lists are built afresh, not from this one.
      FilterDataRepository.INSTANCE.setCdnPrefix(cdnBefore);
      FilterDataRepository.INSTANCE.setForceRequest(true);
    }
  }
}
