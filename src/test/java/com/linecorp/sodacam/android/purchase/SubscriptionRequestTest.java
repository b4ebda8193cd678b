/*
 * Starts a purchase from a BaseActivity while the local app server stands in for the purchase
 * server. After the main looper is idled, the subscription dialog fragment must be found under its
 * tag and added, and the user must still not be VIP.
 */
package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.sodacam.android.infra.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A subscription request (the camera's startPurchase on a VIP selection) opens the subscription page, unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRequestTest {
  @Test
  public void subscriptionRequestOpensTheSubscriptionPage() throws Exception {
    com.linecorp.sodacam.android.appserver.LocalAppServer.start(); // the purchase server's replacement
    BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    PurchaseManager.startPurchase(activity);
    // Idling runs the pending fragment transaction; before it, the fragment manager may not hold
    // the page yet.
    shadowOf(Looper.getMainLooper()).idle();

    SubscriptionDialogFragment page = (SubscriptionDialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(SubscriptionDialogFragment.TAG);
    // A tag lookup alone could find a fragment already removed, so isAdded is required as well.
    assertEquals(true, page != null && page.isAdded());
    assertFalse(VipManager.isVip());
  }
}
