package com.linecorp.sodacam.android.san.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.fendezo.common.san.SanUnlockContainer;
import com.fendezo.common.san.data.local.SanDB;
import com.fendezo.common.san.data.remote.SanReLockConditionData;
import com.fendezo.common.san.data.remote.SanUnlockData;
import com.fendezo.common.san.data.remote.SanUnlockRuleData;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppContainerHolder;
import unnamed.UnlockResult;

/**
 * The app's unlock container (set up by SodaApplication), reading the cached unlock list when the unlock server is
 * out of reach: each entry lands at its app position, a content unlocked by an ad stays locked while no ad was
 * watched, and a free content is not handed out from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SanUnlockTest {
  private static SanUnlockData entry(String id, String type, SanReLockConditionData relock, String position) {
    return new SanUnlockData(id, id, new SanUnlockRuleData(type, position, relock, Collections.emptyList(), null, null),
        System.currentTimeMillis() - 60_000L, System.currentTimeMillis() + 3_600_000L, "", "", "", "", "low", null, null, null);
  }

  @Test
  public void cachedContentsStayLocked() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    SanDB db = Room.databaseBuilder(context, SanDB.class, "san_db").allowMainThreadQueries().build();
    db.unlockDataDao().insertAll(Arrays.asList(
        entry("ad-filter", "ad", null, SodaVipPosition.CAMERA_FILTER.getId()),
        entry("free-res", "always", new SanReLockConditionData("save_count", 2), SodaVipPosition.HIGH_RES.getId())));
    db.close();

    SanUnlockContainer container = AppContainerHolder.getSanUnlockContainer();
    container.reload(context);
    for (int i = 0; i < 100 && !container.isSanReady(); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(container.isSanReady());

    UnlockResult ad = container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null);
    assertEquals("ad-filter", ad.content().modelId());
    assertTrue(ad.isLocked());
    assertFalse(container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null).isUnlocked());

    // Read from the cache after a failed fetch, a free (always) content is not handed out either.
    UnlockResult free = container.getUnlockState(SodaVipPosition.HIGH_RES, null, null);
    assertEquals("free-res", container.getFirstContent(SodaVipPosition.HIGH_RES).modelId());
    assertFalse(free.isUnlocked());
  }
}
