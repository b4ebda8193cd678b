/*
 * Builds SettingDebugActivity, flips its fake-subscription switch once and checks that
 * SubscriptionStorage records the flag while neither VipManager nor PurchaseManager reports a paid
 * user. The flag is static, so it is switched off after each test.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.soda.android.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.linecorp.sodacam.android.purchase.PurchaseManager;
import com.linecorp.sodacam.android.purchase.VipManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SubscriptionStorage;

/** The debug screen's fake-subscription switch is stored, and it does not make the user VIP (the VIP gate reads the purchase state only). */
@RunWith(RobolectricTestRunner.class)
public class SettingDebugActivityTest {
  @After
  public void off() {
    SubscriptionStorage.setFakeSubscription(false);
  }

  @Test
  public void fakeSubscriptionSwitchIsStoredButGrantsNoVip() {
    SettingDebugActivity screen = Robolectric.buildActivity(SettingDebugActivity.class).setup().get();
    SwitchMaterial fake = screen.findViewById(R.id.switch_fake_subscription);
    // The assertTrue after one click relies on the flag being false beforehand; the After method
    // restores false so later tests start the same way.
    fake.performClick();
    assertTrue(SubscriptionStorage.isFakeSubscription());
    assertFalse(VipManager.isVip());
    assertFalse(PurchaseManager.isPremiumUser());
  }
}
