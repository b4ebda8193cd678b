/*
 * Shows SubscriptionDialogFragment in a plain AppCompatActivity and calls the bridge's purchase
 * command as its page would, using the bridge registered as "B612KajiBridgeInterface" on the
 * dialog's web view. For the restore test, answerTo polls the web view's last loaded URL for the
 * javascript: callback and parses its argument. The purchase test instead runs the looper for a
 * fixed time and then looks for the failure dialog. shows searches a view tree for a text.
 */
package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.jsbridge.AndroidBridge;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web subscription dialog: its page talks to the app through the bridge's purchase commands.
 * With the unpaid store a restore finds nothing and a purchase leaves the user non-VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionDialogFragmentTest {
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  private WebView page;

  /**
   * showNow commits the fragment at once, so getView() is already non-null on the next line; the
   * web view is kept in page for answerTo.
   */
  private AndroidBridge openDialog(AppCompatActivity activity) {
    SubscriptionDialogFragment dialog = SubscriptionDialogFragment.Companion.newInstance(
        new PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.H5_EVENT, ""), "", false,
        SubscriptionDialogFragment.OpenFrom.OTHER, null);
    dialog.showNow(activity.getSupportFragmentManager(), SubscriptionDialogFragment.TAG);
    page = dialog.getView().findViewById(R.id.webview);
    return (AndroidBridge) shadowOf(page).getJavascriptInterface("B612KajiBridgeInterface");
  }

  private JSONObject answerTo(String callback) throws Exception {
    // Each round sleeps 50 ms of real time and advances the main looper 100 ms, until a
    // javascript: URL is loaded or the deadline passes.
    for (Deadline wait = Deadline.start(); wait.running() && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:"); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    String js = shadowOf(page).getLastLoadedUrl();
    String prefix = "javascript:" + callback + "(";
    assertTrue(js, js.startsWith(prefix));
    // Cuts the text between the opening parenthesis and the last two characters. nextValue reads
    // that quoted string literal into its inner text, which JSONObject then parses. An argument
    // that is not a string fails the cast.
    return new JSONObject((String) new JSONTokener(js.substring(prefix.length(), js.length() - 2)).nextValue());
  }

  @Test
  public void restoreFromThePageFindsNothingToRestore() throws Exception {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    AndroidBridge bridge = openDialog(activity);
    // Before any command, the web view has loaded the subscription page.
    assertEquals("https://pages.example/soda/subscription_page/", shadowOf(page).getLastLoadedUrl());

    bridge.purchase("onStore", "{\"type\":\"doRestore\"}");
    JSONObject answer = answerTo("onStore");
    assertEquals("restore none", answer.getString("code"));
    assertFalse(VipManager.isVip());
  }

  @Test
  public void purchaseFromThePageLeavesTheUserNonVip() throws Exception {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    AndroidBridge bridge = openDialog(activity);
    bridge.purchase("onStore", "{\"type\":\"doPurchase\",\"productId\":\"" + SubscriptionType.ONE_YEAR.productId() + "\"}");
    // A fixed 20 rounds (about 1 s asleep, 2 s of looper time) instead of polling, since the
    // outcome checked is a dialog, not a callback URL.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    // The store connection the dialog opened failed: the user is told so.
    android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    String message = activity.getString(R.string.alert_playstore_connection_fail);
    assertTrue(message, told != null && told.isShowing() && shows(told.getWindow().getDecorView(), message));
    assertFalse(VipManager.isVip());
    assertFalse(PurchaseManager.isPremiumUser());
  }

  /**
   * Depth-first search of the view tree; contentEquals compares the characters, so styled text
   * also matches.
   */
  private static boolean shows(android.view.View view, String text) {
    if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
    }
    return false;
  }
}
