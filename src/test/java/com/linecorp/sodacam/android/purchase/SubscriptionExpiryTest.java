package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.appserver.LocalAppServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionStorage;

/**
 * The camera's subscription check: a subscription remembered as active that the purchase server
 * (its loopback replacement) reports ended leaves the user non-VIP and shows the expiry popup once;
 * its OK offers the subscription again.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, whose purchase client is first used with the app server started below (the client keeps the
// server of its first use; in the shared sandbox an earlier screen's check may have bound it to no server or to one
// that has stopped since, and the check then kept the remembered subscription)
@Config(instrumentedPackages = "sandbox.subscriptionexpirytest")
public class SubscriptionExpiryTest {
  @BeforeClass
  public static void startServer() throws Exception {
    // The purchase server's replacement (stubs/appserver) answers that no subscription is active.
    LocalAppServer.start(); // before the application starts
  }

  @After
  public void backToUnpaid() {
    PriceFormatter.updateSubscriptionState(false, false);
  }

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 40; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
  }

  @Test
  public void endedSubscriptionShowsTheExpiryPopupOnce() throws Exception {
    // What the app remembers from an earlier check: an active yearly subscription.
    SubscriptionStorage.save("{\"activated\":true,\"products\":[{\"productId\":\""
        + SubscriptionType.ONE_YEAR.productId() + "\",\"status\":\"ACTIVE\",\"expireDate\":1}]}");

    // The check asks the server at most once an hour; earlier screens in this process may have asked.
    java.lang.reflect.Field lastCheck = unnamed.SubscriptionManager.class.getDeclaredField("lastCheckTime");
    lastCheck.setAccessible(true);
    lastCheck.setLong(SubscriptionManager.INSTANCE.getBillingManager(), 0L);

    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    List<Boolean> answers = new ArrayList<>();
    VipManager.checkSubscription(activity, answers::add);
    settle();

    assertEquals(1, answers.size());
    assertFalse(answers.get(0));
    assertFalse(VipManager.isVip());
    assertTrue(ExpiredPopupController.INSTANCE.isShowPopup());
    Dialog popup = ShadowDialog.getLatestDialog();
    assertNotNull(popup);
    assertTrue(shows(popup.getWindow().getDecorView(), activity.getString(R.string.subscription_expired_popup_title)));

    clickText(popup.getWindow().getDecorView(), activity.getString(R.string.common_ok));
    settle();
    assertNotNull("OK offers the subscription again",
        activity.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.TAG));

    // The next check finds nothing new: no second popup.
    Dialog before = ShadowDialog.getLatestDialog();
    VipManager.checkSubscription(activity, answers::add);
    settle();
    assertEquals(2, answers.size());
    assertTrue(before == ShadowDialog.getLatestDialog());
  }

  private static boolean shows(android.view.View view, String text) {
    return find(view, text) != null;
  }

  private static void clickText(android.view.View root, String text) {
    android.view.View button = find(root, text);
    assertNotNull(text, button);
    button.performClick();
  }

  private static android.view.View find(android.view.View view, String text) {
    if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        android.view.View found = find(group.getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
