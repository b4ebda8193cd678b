/*
 * Drives SanPopupManager against an in-memory Room SanDB seeded with popup entities, plus a
 * private PopupPreference. The first test loads the UPDATE popup from the cache. Of one live
 * UPDATE popup, one already ended and one NOTICE popup, only the live UPDATE one is expected. Once
 * its clear button is recorded as tapped, the same load yields an invalid model. The second test
 * starts a load that reads the cache and then refreshes from a server that refuses connections,
 * and expects the callback to see only the cached model.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.fendezo.common.san.data.local.SanDB;
import com.fendezo.common.san.feature.popup.PopupPreference;
import com.fendezo.common.san.feature.popup.PopupType;
import com.fendezo.common.san.feature.popup.model.DisplayClearType;
import com.fendezo.common.san.feature.popup.model.SanPopupModel;
import com.fendezo.common.san.feature.popup.model.SanVipTargetType;

import com.fendezo.common.san.feature.common.Source;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A stored update popup is read from the san database by the UPDATE loader, filtered by its display rules and mapped
 * to the display model; a tapped clear button or a past end time leaves the empty model.
 */
@RunWith(RobolectricTestRunner.class)
public class SanPopupManagerTest {
  /**
   * Builds an entity that varies only in id, type and end time, with the id repeated in a later
   * field. Everything else is fixed, including the BUTTON_TAP clear type that the clear-button
   * check works with.
   */
  private static SanPopupEntity popup(String id, String type, long endTime) {
    return new SanPopupEntity(id, type, "title", "body", "", "", "", "", 0L, endTime, 0L, "low", id, "ON", "Y",
        "app", null, null, 1, DisplayClearType.BUTTON_TAP, 0, "", SanVipTargetType.ALL, "", 0L,
        Collections.emptyMap(), true, "", null, null, null);
  }

  @Test
  public void storedUpdatePopupIsPickedFromTheCacheUntilCleared() {
    Context context = RuntimeEnvironment.getApplication();
    // allowMainThreadQueries lets the test insert and read on the test thread without Room
    // rejecting the call.
    SanDB db = Room.inMemoryDatabaseBuilder(context, SanDB.class).allowMainThreadQueries().build();
    // An end time one minute ahead keeps u1 live during the test. The end time 1 used for old is
    // long past, so old is expected to be filtered out.
    long future = System.currentTimeMillis() + 60_000L;
    db.popupDao().insertAll(Arrays.asList(popup("u1", "UPDATE", future), popup("old", "UPDATE", 1L),
        popup("n1", "NOTICE", future)));
    // Each test uses its own preference file name, so a tap recorded in one cannot show up in the
    // other.
    PopupPreference pref = new PopupPreference(context.getSharedPreferences("popup_test", Context.MODE_PRIVATE));
    // The last two arguments are a check that accepts every level and a supplier that answers
    // false.
    SanPopupManager manager = new SanPopupManager(
        new SanApiClient(context, new OkHttpClient(), "http://localhost/"), db, "1.0.0", pref,
        level -> true, () -> false);

    // blockingGet waits on the returned Single, so the assertions run after the cache read,
    // filtering and mapping finish.
    SanPopupModel model = manager.getPopup(PopupType.UPDATE).loadFromCache(false, new PopupOptions()).blockingGet();
    assertEquals("u1", model.getId());
    assertTrue(model.isUpdatePopup());

    // Only the preference changes here and the database row stays in place, yet the next cache
    // load must return the invalid model.
    pref.markClearButtonTapped("u1");
    assertTrue(manager.getPopup(PopupType.UPDATE).loadFromCache(false, new PopupOptions()).blockingGet().isInvalid());
    db.close();
  }

  @Test
  public void cachedPopupStaysTheOnlyResultWhenTheServerRefreshFails() {
    // Routing the IO scheduler to trampoline runs IO work on the calling thread, so both the cache
    // read and the failed refresh happen before the assertions. The reset in finally restores the
    // default for other tests.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    Context context = RuntimeEnvironment.getApplication();
    SanDB db = Room.inMemoryDatabaseBuilder(context, SanDB.class).allowMainThreadQueries().build();
    try {
      db.popupDao().insertAll(Collections.singletonList(popup("u1", "UPDATE", System.currentTimeMillis() + 60_000L)));
      PopupPreference pref = new PopupPreference(context.getSharedPreferences("popup_cache_test", Context.MODE_PRIVATE));
      SanPopupManager manager = new SanPopupManager(
          new SanApiClient(context, new OkHttpClient(), "http://localhost:1/"), db, "1.0.0", pref,
          level -> true, () -> false);
      List<SanPopupModel> results = new ArrayList<>();

      // The server at port 1 refuses the connection, so the refresh after the cached model fails.
      manager.getPopup(PopupType.UPDATE).load(Source.CACHE, "user", false, new PopupOptions(), null, null, model -> {
        results.add(model);
        return kotlin.Unit.INSTANCE;
      });
      // Idling the main looper delivers any result posted to the main thread before the results
      // are counted.
      ShadowLooper.idleMainLooper();

      // Exactly one result means the failed refresh delivered no second model, empty or otherwise.
      assertEquals(1, results.size());
      assertEquals("u1", results.get(0).getId());
    } finally {
      RxJavaPlugins.reset();
      db.close();
    }
  }
}
