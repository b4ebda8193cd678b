package com.fendezo.common.san;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendezo.common.san.feature.unlock.UnlockContent;
import com.fendezo.common.san.feature.unlock.model.UnlockStatus;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SanRegistry;

/**
 * Unlock (job 83): the app's start fetches the served unlock list (vip/unlock/SODA.json), so the unlock container
 * becomes ready and, for an unpaid user, a camera filter reads locked behind its ad unlock. The app server is
 * started before the Application, which reads its address at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockListAtStartTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
  }

  @Test
  public void theStartLoadsTheServedUnlockList() throws InterruptedException {
    SanUnlockContainer unlocks = SanRegistry.unlockContainer;
    for (Deadline wait = Deadline.start(); wait.running() && !Boolean.TRUE.equals(unlocks.getStateObservable().blockingFirst()); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list is grouped on the main thread
    }
    assertTrue(unlocks.getStateObservable().blockingFirst());

    UnlockContent filter = unlocks.getUnlockState(SodaVipPosition.CAMERA_FILTER, "1001", null).content();
    assertNotNull(filter);
    assertNotEquals(UnlockStatus.UNLOCKED, filter.unlockStatus("1001"));
    assertEquals(SodaVipPosition.CAMERA_FILTER, filter.getVipPosition());
  }
}
