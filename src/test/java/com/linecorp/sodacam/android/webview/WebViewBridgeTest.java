/*
 * Exercises WebViewActivity and the AndroidBridge its web view exposes under SodaBridgeInterface.
 * open builds the activity from the factory intent and keeps the activity and web view in fields
 * that answerTo reads. A bridge call answers by loading a javascript: URL that calls the named
 * callback with a quoted JSON string, which answerTo unwraps. Tests whose answer comes after
 * background work poll until the last loaded URL becomes a javascript: one. The local app server
 * is started before each test.
 */
package com.linecorp.sodacam.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.jsbridge.AndroidBridge;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The in-app browser loads its page and the page's calls to the app bridge get their answers. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  /**
   * Set by open and by the title test, read by answerTo and the assertions; each test replaces
   * them.
   */
  private WebViewActivity activity;
  private AdvancedWebView webView;

  private AndroidBridge open(String url) {
    Intent intent = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), url, "Page", false);
    activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    webView = activity.findViewById(R.id.webview);
    // The bridge object is taken from the shadow's registered JavaScript interfaces, so tests call
    // its methods directly as the page would.
    return (AndroidBridge) shadowOf(webView).getJavascriptInterface("SodaBridgeInterface");
  }

  private JSONObject answerTo(String callback) throws Exception {
    // Idling one second delivers an answer posted to the main thread before the last loaded URL is
    // read.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    String js = shadowOf(webView).getLastLoadedUrl();
    String prefix = "javascript:" + callback + "(";
    assertTrue(js, js.startsWith(prefix));
    // Drops the prefix and the last two characters that close the call, leaving a quoted string
    // literal; JSONTokener reads that literal into the JSON text, which is then parsed as an
    // object.
    String quoted = js.substring(prefix.length(), js.length() - 2);
    return new JSONObject((String) new org.json.JSONTokener(quoted).nextValue());
  }

  @Test
  public void loadsThePageAndAnswersAppInfo() throws Exception {
    AndroidBridge bridge = open("https://example.com/event");
    assertEquals("https://example.com/event", shadowOf(webView).getLastLoadedUrl());

    bridge.appInfo("onAppInfo");
    JSONObject info = answerTo("onAppInfo");
    assertEquals(activity.getPackageName(), info.getString("packageName"));
    assertFalse("an unpaid user is not VIP to the page", info.getBoolean("isVip"));
  }

  @Test
  public void titleBarVisibleAndCloseDriveTheScreen() {
    AndroidBridge bridge = open("https://example.com/event?naviBar=true");
    android.view.View titleBar = activity.findViewById(R.id.top_layout);
    assertEquals(android.view.View.VISIBLE, titleBar.getVisibility());

    bridge.titleBarVisible("{\"isVisible\":false}");
    ShadowLooper.idleMainLooper();
    assertEquals(android.view.View.GONE, titleBar.getVisibility());

    bridge.close();
    ShadowLooper.idleMainLooper();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void userSessionTellsTheSignedInUserAndNoVip() throws Exception {
    unnamed.AccountStore.INSTANCE.saveSession("key-9", "oid-9", "profile-9");
    AndroidBridge bridge = open("https://example.com/event");
    bridge.getUserSession("onSession");
    // The answer may arrive after background work, so this polls until a javascript: URL replaces
    // the page URL or the Deadline stops.
    for (Deadline wait = Deadline.start(); wait.running() && !shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    JSONObject session = answerTo("onSession");
    assertTrue(session.getBoolean("isLogin"));
    assertEquals("key-9", session.getString("sessionKey"));
    assertFalse(session.getBoolean("isVIP"));
  }

  @Test
  public void saveImageStoresTheDataUrlAndAnswersSuccess() throws Exception {
    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
    // A 4x4 JPEG is encoded as a base64 data URL, with NO_WRAP so no line breaks end up inside the
    // URL.
    String dataUrl = "data:image/jpeg;base64," + android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);

    AndroidBridge bridge = open("https://example.com/event");
    bridge.saveImage("onSaved", dataUrl);
    for (Deadline wait = Deadline.start(); wait.running() && !shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    assertTrue(answerTo("onSaved").getBoolean("success"));
  }

  @Test
  public void showPopupOfASubscriptionOpensTheSubscriptionDialog() {
    AndroidBridge bridge = open("https://example.com/event");
    bridge.showPopup("onPopup", "{\"type\":\"subscription\",\"fid\":\"f1\"}");
    ShadowLooper.idleMainLooper();
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag(
        com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment.TAG)
        instanceof com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment);
  }

  @Test
  public void getProductsIsAnsweredWithTheProductsOnceTheStoreHasThem() throws Exception {
    AndroidBridge bridge = open("https://example.com/event");
    // Before the store has answered the page waits (the host pushes the list when it loads).
    bridge.purchase("onProducts", "{\"type\":\"getProducts\"}");
    // Before billing is ready the call loads nothing, so the last loaded URL is still the page
    // itself.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("https://example.com/event", shadowOf(webView).getLastLoadedUrl());

    // What the store's product answer sets (PlayBillingManager.queryProductDetails); the user stays unpaid.
    com.linecorp.sodacam.android.purchase.PriceFormatter.billingReady.set(true);
    try {
      bridge.purchase("onProducts", "{\"type\":\"getProducts\"}");
      org.json.JSONArray products = answerTo("onProducts").getJSONArray("products");
      // The products are expected in this order: monthly first, yearly second.
      assertEquals("monthly", products.getJSONObject(0).getString("type"));
      assertEquals("yearly", products.getJSONObject(1).getString("type"));
      assertFalse(com.linecorp.sodacam.android.purchase.VipManager.isVip());
    } finally {
      com.linecorp.sodacam.android.purchase.PriceFormatter.billingReady.set(false);
    }
  }

  @Test
  public void shareOfAWebPageOpensTheShareSheet() {
    AndroidBridge bridge = open("https://example.com/event");
    bridge.shareWithCallback("onShared", "onClick",
        "{\"type\":\"web\",\"title\":\"T\",\"content\":\"C\",\"url\":\"https://example.com/x\"}");
    ShadowLooper.idleMainLooper();
    assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.share_click_event_view).getVisibility());
  }

  @Test
  public void pagesOpenInsideOrOutsideOnlyAsBrowsableLinks() throws Exception {
    AndroidBridge bridge = open("https://example.com/event");
    bridge.showPage("cb", "{\"type\":\"internal\",\"url\":\"https://example.com/next\",\"title\":\"Next\"}");
    Intent inside = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), inside.getComponent().getClassName());
    assertEquals("https://example.com/next", inside.getStringExtra("intent_url"));

    // A page may not aim an intent at a named component: the link is opened as a browsable one.
    bridge.openExternal("cb", "{\"link\":\"intent://x#Intent;scheme=https;component=com.fendezo.soda.android/com.linecorp.sodacam.android.setting.SettingDebugActivity;end\"}");
    // getNextStartedActivity consumes recorded starts in order, so after the internal page was
    // read above this is the openExternal start.
    Intent outside = shadowOf(activity).getNextStartedActivity();
    // No component and the browsable category mean the component named in the intent: URI was not
    // kept.
    assertEquals(null, outside.getComponent());
    assertTrue(outside.hasCategory(Intent.CATEGORY_BROWSABLE));
  }

  @Test
  public void metaThatIsNotAJsonObjectIsReadBackAsStored() throws Exception {
    AndroidBridge bridge = open("https://example.com/event");
    // The meta value here is a plain string rather than JSON text, and it must come back as the
    // same string.
    bridge.writeMeta("{\"eventId\":\"ev2\",\"meta\":\"step-2\"}");
    bridge.readMeta("onMeta", "{\"eventId\":\"ev2\"}");
    JSONObject meta = answerTo("onMeta");
    assertTrue(meta.getBoolean("success"));
    assertEquals("step-2", meta.getString("meta"));
  }

  @Test
  public void metaIsKeptForThePageAndTheBackKeyGoesToIt() throws Exception {
    AndroidBridge bridge = open("https://example.com/event");
    // Here the meta is JSON object text, and readMeta returns it as a nested object rather than a
    // string.
    bridge.writeMeta("{\"eventId\":\"ev1\",\"meta\":\"{\\\"step\\\":2}\"}");
    bridge.readMeta("onMeta", "{\"eventId\":\"ev1\"}");
    JSONObject meta = answerTo("onMeta");
    assertTrue(meta.getBoolean("success"));
    assertEquals(2, meta.getJSONObject("meta").getInt("step"));

    // While a callback is registered, back loads it as javascript: and the activity stays open;
    // after unregistering, back finishes the activity.
    bridge.registerBackKeyCallback("onBack()");
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertEquals("javascript:onBack()", shadowOf(webView).getLastLoadedUrl());
    assertFalse(activity.isFinishing());
    bridge.unregisterBackKeyCallback();
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recreatingTheScreenKeepsOneWebPage() {
    Intent intent = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Page", false);
    org.robolectric.android.controller.ActivityController<WebViewActivity> controller =
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    // recreate destroys the activity and restores its saved state; a restored WebViewFragment plus
    // a newly added one would count as two pages.
    controller.recreate();
    int pages = 0;
    for (androidx.fragment.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
      if (fragment instanceof WebViewFragment) pages++;
    }
    assertEquals(1, pages);
  }

  @Test
  public void thePageTitleIsShownWhenNoTitleWasGiven() {
    Intent intent = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", null, false);
    activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    webView = activity.findViewById(R.id.webview);
    // The shadow's clients are called directly as if the page had started and sent its title; with
    // a null title in the intent, the title bar shows the received one.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.com/event", null);
    shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Event");
    assertEquals("Event", ((android.widget.TextView) activity.findViewById(R.id.inapp_title)).getText().toString());
  }
}
