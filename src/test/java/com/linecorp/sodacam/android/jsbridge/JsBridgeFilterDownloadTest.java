package com.linecorp.sodacam.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendezo.soda.android.R;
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
    DatabaseHolder.INSTANCE.post(() -> FilterDataRepository.INSTANCE.makeFilterList(QualityMode.NATURAL, listed::countDown));
    assertTrue(listed.await(30, TimeUnit.SECONDS));
    FilterDataRepository.INSTANCE.updateCurrentFilterList();

    Intent open = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Event", false);
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    AdvancedWebView page = activity.findViewById(R.id.webview);
    AndroidBridge bridge = (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");

    bridge.downloadFilters("onFilters", "{\"contentList\":[" + id + "],\"await\":true}");
    for (int i = 0; i < 60 && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:"); i++) {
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
}
