/*
 * Drives the page's JavaScript bridge command renderImage in a WebViewActivity under Robolectric,
 * then reads back the JavaScript that the bridge sends to the page. open() builds the activity,
 * keeps its web view in page and returns the bridge registered there as "SodaBridgeInterface".
 * answer() then polls that web view until a reply appears. The shadows replace native engine
 * calls: the engine version is fixed, a script-data lookup returns its default, and an EGL buffer
 * swap posts a frame to the window Surface. Every test starts the loopback app server first,
 * through the @Before method.
 */
package com.linecorp.sodacam.android.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.fendezo.soda.android.R;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.webview.AdvancedWebView;
import com.linecorp.sodacam.android.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's renderImage request: without an image the page is told the image is missing; with an
 * image it is rendered with the served script 501 and answered. The Kuru engine is native (not loaded here): its version query
 * answers through a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(shadows = {JsBridgeRenderImageTest.ShadowKuruEngineWrapper.class, JsBridgeRenderImageTest.ShadowLuaData.class,
    JsBridgeRenderImageTest.ShadowEglDevice.class}, instrumentedPackages = "com.linecorp.kuru")
public class JsBridgeRenderImageTest {
  // Runs before every test, so the servers answer before any activity is built.
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  // Gives the engine version query a fixed answer without loading the native library.
  @Implements(KuruEngineWrapper.class)
  public static class ShadowKuruEngineWrapper {
    @Implementation
    public static String getCurrentEngineVersion() {
      return "1.0.0";
    }
  }

  /** The engine's script data: a key no script has set answers its default. */
  @Implements(com.linecorp.kuru.KuruEngine.StickerConfig.LuaData.class)
  public static class ShadowLuaData {
    @Implementation
    public static String getString(String key, String defaultValue) {
      return defaultValue;
    }
  }

  /** The GPU: a buffer swap on a window surface presents the frame to that surface (here the capturer's ImageReader). */
  @Implements(android.opengl.EGL14.class)
  public static class ShadowEglDevice extends org.robolectric.shadows.ShadowEGL14 {
    /**
     * The last window surface created; a swap is only forwarded to a Surface when it targets this
     * one. Both fields are volatile so that a swap made on another thread sees the latest values.
     */
    private static volatile android.opengl.EGLSurface window;
    /**
     * The Surface behind that window, or null when the native window passed in was not a Surface.
     */
    private static volatile android.view.Surface windowSurface;

    @Implementation
    protected static android.opengl.EGLSurface eglCreateWindowSurface(android.opengl.EGLDisplay display,
        android.opengl.EGLConfig config, Object win, int[] attribs, int offset) {
      // Delegates to Robolectric's own EGL shadow for the surface object and remembers it for
      // eglSwapBuffers.
      window = org.robolectric.shadows.ShadowEGL14.eglCreateWindowSurface(display, config, win, attribs, offset);
      windowSurface = win instanceof android.view.Surface ? (android.view.Surface) win : null;
      return window;
    }

    @Implementation
    protected static boolean eglSwapBuffers(android.opengl.EGLDisplay display, android.opengl.EGLSurface surface) {
      // Swaps on any other surface, or on a window not backed by a Surface, do nothing and still
      // report success.
      if (surface == window && windowSurface != null) {
        // Locking the whole canvas and posting it delivers one frame to the Surface's consumer, so
        // a reader waiting on that Surface receives an image.
        windowSurface.unlockCanvasAndPost(windowSurface.lockCanvas(null));
      }
      return true;
    }
  }

  // Set by open() and read by answer(), so open() must be called first.
  private AdvancedWebView page;

  private AndroidBridge open() {
    Intent open = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Event", false);
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    page = activity.findViewById(R.id.webview);
    // The object registered under this name is cast to AndroidBridge; any other type throws
    // ClassCastException.
    return (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");
  }

  // Each round first checks evaluateJavascript's last script and then a loaded javascript: URL. It
  // then sleeps 50 ms of real time for background work and advances the main looper 100 ms so
  // posted callbacks run. Null on timeout, which then fails the caller's startsWith with a
  // NullPointerException.
  private String answer() throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running(); ) {
      String evaluated = shadowOf(page).getLastEvaluatedJavascript();
      if (evaluated != null) return evaluated;
      // String.valueOf turns a null URL into "null", which never matches the prefix, so the check
      // needs no null test.
      String loaded = String.valueOf(shadowOf(page).getLastLoadedUrl());
      if (loaded.startsWith("javascript:")) return loaded;
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    return null;
  }

  @Test
  public void requestWithoutAnImageIsToldItIsMissing() throws Exception {
    // Empty script lists and no imageData field, so the bridge takes its missing-image path.
    open().renderImage("onRendered", "{\"scriptIds\":[],\"scriptVersions\":[]}");
    String js = answer();
    assertTrue(js, js.startsWith("javascript:onRendered("));
    // The reply payload is JSON inside a string literal, so its quotes appear escaped; the check
    // searches for a backslash before the quote.
    assertTrue(js, js.contains("success\\\":false"));
    assertTrue(js, js.contains("imageData"));
  }

  @Test
  public void imageIsRenderedAndAnswered() throws Exception {
    // A 64×48 blue JPEG as a data URL, matching the width and height given in the request.
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    String data = "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

    // The renderer's face tracker needs a SenseTime licence file on the device (engine stand-in).
    java.io.File licence = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "st.lic");
    // The licence file must exist before renderImage, because the renderer's face tracker reads
    // it.
    java.nio.file.Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes("UTF-8"));
    // Points the tracker's static licence path at that file; it has to be set before the request
    // below.
    com.sensetime.stmobileapi.STLicenseUtils.licensePath = licence.getPath();
    open().renderImage("onRendered", "{\"scriptIds\":[501],\"scriptVersions\":[1],\"width\":64,\"height\":48,\"imageData\":\"" + data + "\"}");
    String js = answer();
    // This reply carries no javascript: prefix, so it came through evaluateJavascript, with the
    // JSON quoted in single quotes.
    assertTrue(js, js.startsWith("onRendered('{\"success\":true"));
    assertTrue(js, js.contains("\"base64Image\":\"data:image/jpeg;base64,"));
  }
}
