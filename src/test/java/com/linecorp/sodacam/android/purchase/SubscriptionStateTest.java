package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/**
 * The subscription state the settings screen reads: with nothing bought a refresh reports no
 * renewing subscription and the user stays unpaid; a subscription whose renewal was cancelled is
 * VIP but not renewing.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStateTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private List<Boolean> refresh() {
    List<Boolean> answers = new ArrayList<>();
    PriceFormatter.refreshSubscriptionState(activity, renews -> {
      answers.add(renews);
      return Unit.INSTANCE;
    });
    return answers;
  }

  @After
  public void backToUnpaid() {
    PriceFormatter.updateSubscriptionState(false, false);
  }

  @Test
  public void nothingBoughtStaysUnpaid() {
    List<Boolean> answers = refresh();
    assertEquals(1, answers.size());
    assertFalse(answers.get(0));
    assertFalse(PurchaseManager.isPremiumUser());
    assertFalse(VipManager.isVip());
  }

  @Test
  public void cancelledRenewalIsVipButDoesNotRenew() {
    // Only a test sets the paid state.
    PriceFormatter.updateSubscriptionState(true, true);
    assertTrue(VipManager.isVip());
    assertTrue(PriceFormatter.isAutoRenewCanceled());
    assertFalse(refresh().get(0));

    PriceFormatter.updateSubscriptionState(true, false);
    assertTrue(refresh().get(0));
  }
}
