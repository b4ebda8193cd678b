/*
 * Holds two unlock tests. The first polls SanRegistry's unlock container, filled at the app's
 * start from the local app server, until it reports ready. It then checks that filter 1001 at the
 * camera filter position exists and is not unlocked. The second builds an ad unlock model listing
 * ids 1001 and 1002 and unlocks only 1002. It expects 1002 to read unlocked while the first value
 * of the 1001 flow is not an unlock target.
 */
package com.fendezo.common.san;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendezo.common.san.feature.unlock.UnlockContent;
import com.fendezo.common.san.feature.unlock.model.SanUnlockModel;
import com.fendezo.common.san.feature.unlock.model.UnlockCondition;
import com.fendezo.common.san.feature.unlock.model.UnlockType;
import com.fendezo.common.san.feature.unlock.model.UnlockStatus;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SanRegistry;
import unnamed.UnlockTarget;

/**
 * Unlock: the app's start fetches the served unlock list (vip/unlock/SODA.json), so the unlock container
 * becomes ready and, for an unpaid user, a camera filter reads locked behind its ad unlock. The app server is
 * started before the Application, which reads its address at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockListAtStartTest {
  /**
   * Runs once for the whole class, before any test, so both tests share the one running server.
   */
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
  }

  @Test
  public void theStartLoadsTheServedUnlockList() throws InterruptedException {
    SanUnlockContainer unlocks = SanRegistry.unlockContainer;
    // Each pass reads the current state with blockingFirst; the loop ends once it is true or the
    // deadline stops running.
    for (Deadline wait = Deadline.start(); wait.running() && !Boolean.TRUE.equals(unlocks.getStateObservable().blockingFirst()); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list is grouped on the main thread
    }
    assertTrue(unlocks.getStateObservable().blockingFirst());

    // The content for filter 1001 must be non-null, which shows the served list contains that id
    // at this position.
    UnlockContent filter = unlocks.getUnlockState(SodaVipPosition.CAMERA_FILTER, "1001", null).content();
    assertNotNull(filter);
    assertNotEquals(UnlockStatus.UNLOCKED, filter.unlockStatus("1001"));
    assertEquals(SodaVipPosition.CAMERA_FILTER, filter.getVipPosition());
  }

  @Test
  public void unlockingOneIdLeavesAnotherIdsFlowLocked() throws InterruptedException {
    // An ad unlock at the camera filter position, with a save-count condition of 3, covering the
    // two ids 1001 and 1002; the remaining arguments are empty or zero.
    SanUnlockModel model = new SanUnlockModel("ad-two", SodaVipPosition.CAMERA_FILTER, UnlockType.AD,
        UnlockCondition.SAVE_COUNT, 3, Arrays.asList("1001", "1002"), Collections.emptyList(), 0, "", 0L, 0L, "", "", "", 0);
    UnlockContent content = UnlockContent.Companion.create(model, SanRegistry.unlockContainer);
    // The 1001 flow is taken before 1002 is unlocked, so the test shows that a change to another
    // id does not unlock 1001.
    Flow<UnlockTarget> flow1001 = content.unlockFlow("1001", null);

    content.setUnlocked("1002", true);
    content.updateUnlock("1002");

    assertEquals(UnlockStatus.UNLOCKED, content.unlockStatus("1002"));
    // runBlocking with FlowKt.first calls the suspending first from Java and returns the flow's
    // first value.
    UnlockTarget target1001 = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first(flow1001, cont));
    assertFalse(target1001.isUnlockTarget());
  }
}
