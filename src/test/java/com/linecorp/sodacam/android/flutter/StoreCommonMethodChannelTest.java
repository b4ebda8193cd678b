/*
 * The test starts the local app server, launches FlutterSchemeActivity with a scheme extra, and
 * builds the channel on that activity. Each call goes through onMethodCall with a recording
 * Result, and the main looper is idled so that posted replies land. It then checks three things:
 * that each listed method replies exactly once, that an unknown name gets notImplemented, and that
 * several reply payloads carry the right values. Button clicks are checked by what they leave
 * behind: the clipboard, the next started activity and the activity finishing.
 */
package com.linecorp.sodacam.android.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.linecorp.sodacam.android.webview.WebViewActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.linecorp.sodacam.android.appserver.LocalAppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Flutter store screen's channel, bound to its activity as configureFlutterEngine binds it: every method it names
 * gets one answer, the user is not VIP, the scheme comes from the launch, buttons copy the coupon and open the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCommonMethodChannelTest {
  /** Records the replies of one call. */
  static class Replies implements MethodChannel.Result {
    /**
     * Parallel lists: entry i of kinds and entry i of values come from the same reply, and error
     * stores its details object as the value.
     */
    final List<Object> values = new ArrayList<>();
    final List<String> kinds = new ArrayList<>();
    @Override public void success(Object result) { kinds.add("success"); values.add(result); }
    @Override public void error(String code, String message, Object details) { kinds.add("error:" + message); values.add(details); }
    @Override public void notImplemented() { kinds.add("notImplemented"); values.add(null); }
  }

  /**
   * Takes alternating keys and values, so an odd count throws ArrayIndexOutOfBoundsException, and
   * a key that is not a String throws ClassCastException.
   */
  private static Map<String, Object> args(Object... kv) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
    return map;
  }

  private static Replies call(StoreCommonMethodChannel channel, String method, Object arguments) {
    Replies replies = new Replies();
    channel.onMethodCall(new MethodCall(method, arguments), replies);
    // Replies the channel posts to the main looper arrive only after this idle, so the returned
    // Replies is complete for work done within two looper seconds.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return replies;
  }

  @Test
  public void answersEveryNamedMethod() throws Exception {
    LocalAppServer.start(); // the app's servers are the local replacement
    Intent launch = FlutterSchemeActivity.IntentFactory.createSchemeIntent()
        .build(org.robolectric.RuntimeEnvironment.getApplication()).putExtra("scheme", "soda://home");
    // setup() runs the activity through create, start and resume, so the channel sees a live
    // activity with its launch intent.
    FlutterSchemeActivity activity = Robolectric.buildActivity(FlutterSchemeActivity.class, launch).setup().get();
    StoreCommonMethodChannel channel = new StoreCommonMethodChannel(activity, activity);

    for (String method : Arrays.asList("method_get_deviceconfig", "method_get_app_info", "method_get_user_info",
        "method_update_purchase_info", "method_get_scheme", "method_is_vip", "method_print_log",
        "method_is_network_connected", "method_vibrate", "method_send_appsflyer", "method_send_nclick",
        "method_dark_mode", "method_get_proxy", "method_report_error")) {
      // Every method gets the same map, and each reads only the keys it needs. Comparing against a
      // one-element list rules out both a missing reply and a double reply.
      Replies replies = call(channel, method, args("name", "x", "log", "l", "error", "e", "isDark", true));
      assertEquals(method, Arrays.asList("success"), replies.kinds);
    }
    // Null arguments are enough here, since an unknown method name is rejected without reading
    // them.
    assertEquals(Arrays.asList("notImplemented"), call(channel, "method_unknown", null).kinds);

    // The scheme comes from the "scheme" extra put on the launch intent above.
    assertEquals("soda://home", call(channel, "method_get_scheme", null).values.get(0));
    assertEquals(false, call(channel, "method_is_vip", null).values.get(0));
    Map<?, ?> user = (Map<?, ?>) call(channel, "method_get_user_info", null).values.get(0);
    assertEquals(false, user.get("isVIP"));
    Map<?, ?> app = (Map<?, ?>) call(channel, "method_get_app_info", null).values.get(0);
    assertEquals("com.fendezo.soda.android", app.get("packageName"));
    // Only a non-empty value is required for "dl", not a specific one.
    assertFalse(((String) app.get("dl")).isEmpty());

    assertEquals(Arrays.asList("success"),
        call(channel, "method_click_button", args("name", "copy_text", "couponcode", "SODA-2026")).kinds);
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // The first clip item holds the couponcode argument, which shows that copy_text wrote it to
    // the system clipboard.
    assertEquals("SODA-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

    call(channel, "method_click_button", args("name", "in_app_browser", "link", "https://example.com/benefit"));
    // Robolectric records started activities instead of running them, so the browser button's
    // intent is read back here.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("https://example.com/benefit", next.getStringExtra("intent_url"));

    call(channel, "method_click_button", args("name", "close", "place", "main"));
    // The close button finishes the activity rather than starting anything.
    assertTrue(activity.isFinishing());
  }
}
