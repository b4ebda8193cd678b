package com.linecorp.sodacam.android.san.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.san.SanUnlockContainer;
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
 * replacement): each entry lands at its app position, a content unlocked by an ad stays locked while no ad was
 * watched, and a free content is unlocked for its count of saves, then locked again.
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
  public void adStaysLockedAndFreeSavesRunOut() throws Exception {
    SanUnlockContainer container = AppContainerHolder.getSanUnlockContainer();
    container.reload(RuntimeEnvironment.getApplication());
    for (int i = 0; i < 100 && !container.isSanReady(); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(container.isSanReady());

    UnlockResult ad = container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null);
    assertEquals("ad-filter", ad.content().modelId());
    assertTrue(ad.isLocked());
    assertTrue(container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null).isLocked());

    assertTrue(container.getUnlockState(SodaVipPosition.HIGH_RES, null, null).isUnlocked());
    container.notifySaved();
    idle();
    assertTrue(container.getUnlockStateWithoutPending(SodaVipPosition.HIGH_RES, null, null).isUnlocked());
    container.notifySaved();
    idle();
    assertFalse(container.getUnlockStateWithoutPending(SodaVipPosition.HIGH_RES, null, null).isUnlocked());
  }
}
