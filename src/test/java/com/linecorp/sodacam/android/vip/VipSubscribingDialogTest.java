/*
 * Opens VipSubscribingDialogFragment in a paid state and drives it: the next-payment text, the
 * benefit button starting WebViewActivity with the dialog still added, and the close button
 * removing it.
 */
package com.linecorp.sodacam.android.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.purchase.PriceFormatter;
import com.linecorp.sodacam.android.vip.fragment.VipSubscribingDialogFragment;
import com.linecorp.sodacam.android.webview.WebViewActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The subscriber's VIP screen: it shows the next payment line, opens the VIP benefit page and closes. */
@RunWith(RobolectricTestRunner.class)
public class VipSubscribingDialogTest {
  /**
   * PriceFormatter's subscription state outlives the test, so it is reset to unpaid after each
   * one, even when an assertion has failed.
   */
  @After
  public void backToUnpaid() {
    PriceFormatter.updateSubscriptionState(false, false);
  }

  @Test
  public void subscriberSeesNextPaymentOpensBenefitsAndCloses() throws Exception {
    // Only a test sets the paid state.
    PriceFormatter.updateSubscriptionState(true, false);
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    VipSubscribingDialogFragment screen = new VipSubscribingDialogFragment();
    screen.showNow(activity.getSupportFragmentManager(), "VipSubscribingDialogFragment");

    String payLine = ((TextView) screen.getView().findViewById(R.id.next_payment_info_text)).getText().toString();
    // Only the format string's text before its first placeholder is compared, since the filled-in
    // date varies; split("%")[0] keeps that leading text.
    String prefix = activity.getString(R.string.subscription_user_pay_date).split("%")[0];
    assertTrue(payLine, payLine.startsWith(prefix));

    screen.getView().findViewById(R.id.btn_benefit).performClick();
    // A fixed ten rounds of sleeping and idling, about half a second, give the click's work time
    // to start the activity; no condition is polled, so slower work fails the assertion.
    for (int i = 0; i < 10; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    Intent benefit = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), benefit.getComponent().getClassName());
    assertTrue(screen.isAdded());

    screen.getView().findViewById(R.id.btn_close).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(screen.isAdded());
  }
}
