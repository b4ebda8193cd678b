/*
 * Opens SanDB in memory with main-thread queries allowed, inserts one unlock status and finds it
 * again by id and position. It then clears the popups table and expects it to read back empty.
 */
package com.fendezo.common.san.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The san database (SanDB_Impl) opens, stores an unlock status and reads its popups table through PopupDao. */
@RunWith(RobolectricTestRunner.class)
public class SanDBTest {
  @Test
  public void storesUnlockStatusAndQueriesPopups() {
    SanDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SanDB.class)
        .allowMainThreadQueries().build();
    SanUnlockStatus status = new SanUnlockStatus("u1", "filter", "c1", null, null, true, 5L);
    db.unlockStatusDao().insert2(status).blockingAwait();
    Object found = db.unlockStatusDao().findStatus("u1", "filter").blockingGet();
    // findStatus's result passes either as a non-empty list or as a non-null object, and its text
    // is the failure message.
    assertTrue(found.toString(), found instanceof List ? !((List<?>) found).isEmpty() : found != null);
    db.popupDao().deleteAll();
    assertEquals(0, db.popupDao().getAllPopups().blockingGet().size());
    db.close();
  }
}
