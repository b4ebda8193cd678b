package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.data.EPAiFlashRepository;
import com.linecorp.sodacam.android.purchase.SubscriptionManager;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPreferences;

/**
 * AI flash for an unpaid user: the config's free uses show on the menu badge, each rendered
 * result uses one up, and when none are left the one-time free-trial popup is offered (then no
 * more); the VIP gate stays (the user is unpaid all along).
 */
@RunWith(RobolectricTestRunner.class)
public class EPAiFlashFreeUseTest {
  @Test
  public void freeUsesCountDownForAnUnpaidUser() throws InterruptedException {
    // The start's disk task applies the stored remote config (its free count) first.
    CountDownLatch started = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    assertFalse(SubscriptionManager.INSTANCE.isSubscribed());
    AppPreferences preferences = AppPreferences.getInstance();
    assertEquals("OFF", EPAiFlashViewModel.Companion.getBadgeText());

    preferences.setAiFlashFreeCountLastConfig(2);
    preferences.setAiFlashFreeCountLeft(2);
    preferences.setAiFlashFreePopupShown(false);
    assertEquals("2", EPAiFlashViewModel.Companion.getBadgeText());

    EPAiFlashViewModel viewModel = new EPAiFlashViewModel(new EPAiFlashRepository());
    assertFalse(viewModel.canUseFreeTrial());
    viewModel.setResult(false);
    assertEquals(2, preferences.getAiFlashFreeCountLeft());
    viewModel.setResult(true);
    assertEquals(1, preferences.getAiFlashFreeCountLeft());
    assertEquals("1", EPAiFlashViewModel.Companion.getBadgeText());

    preferences.setAiFlashFreeCountLeft(0);
    EPAiFlashViewModel spent = new EPAiFlashViewModel(new EPAiFlashRepository());
    spent.setResult(true);
    assertEquals(0, preferences.getAiFlashFreeCountLeft());
    assertEquals("0", EPAiFlashViewModel.Companion.getBadgeText());
    assertTrue(spent.canUseFreeTrial());
    spent.enableAiFlash();
    assertFalse(spent.canUseFreeTrial());
    assertFalse(SubscriptionManager.INSTANCE.isSubscribed());
  }
}
