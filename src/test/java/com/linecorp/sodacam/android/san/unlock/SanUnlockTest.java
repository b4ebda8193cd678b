package com.linecorp.sodacam.android.san.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.san.SanUnlockContainer;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppContainerHolder;
import unnamed.UnlockResult;

/**
 * The app's unlock container (set up by SodaApplication) loads the unlock list from the unlock server (the app-server
 * replacement): each entry lands at its app position, and a content unlocked by an ad stays locked while no ad was
 * watched; the served data unlocks no VIP position for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
public class SanUnlockTest {
  @BeforeClass
  public static void startServer() throws Exception {
    LocalAppServer.start(); // before the application (and its unlock container) is created
  }

  private static void idle() {
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
  }

  @Test
  public void adUnlocksAndVipPositionsStayLocked() throws Exception {
    SanUnlockContainer container = AppContainerHolder.getSanUnlockContainer();
    container.reload(RuntimeEnvironment.getApplication());
    for (Deadline wait = Deadline.start(); wait.running() && !container.isSanReady(); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(container.isSanReady());

    UnlockResult ad = container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null);
    assertEquals("ad-filter", ad.content().modelId());
    assertTrue(ad.isLocked());
    assertTrue(container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null).isLocked());

    // The VIP position high_res is offered only by an ad, which serves none: it stays locked for an unpaid user.
    UnlockResult highRes = container.getUnlockState(SodaVipPosition.HIGH_RES, null, null);
    assertEquals("ad-res", highRes.content().modelId());
    assertTrue(highRes.isLocked());
    container.notifySaved();
    idle();
    assertFalse(container.getUnlockStateWithoutPending(SodaVipPosition.HIGH_RES, null, null).isUnlocked());
  }
}
