/*
 * Works on the shared FilterRepository instance. Database writes and loads are posted to
 * DatabaseHolder, and the combined list is rebuilt with refreshCombinedFilters before it is read.
 * State lives in singletons for the whole run, so each load test seeds the cached list again
 * before loading.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;

import com.google.gson.JsonParser;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter list: the cached server list (or the bundled LUT filters), with the stored favourites first. */
@RunWith(RobolectricTestRunner.class)
public class FilterRepositoryTest {
  /** The cached server list (an earlier start in the same run may have cached the app server's own list). */
  private static final String CACHED_LIST = "{\"cdnPrefix\":\"https://cdn/\",\"filters\":["
      + "{\"id\":1044,\"type\":\"BUILT_IN\",\"name\":\"Daily\",\"thumbnail\":\"t/1044.png\"},"
      + "{\"id\":9001,\"type\":\"SERVER\",\"downloadType\":\"AUTO\",\"version\":2,\"name\":\"Film\"}],"
      + "\"groups\":[{\"id\":5,\"name\":\"Basic\",\"filterIds\":[1044,9001]}]}";

  @Test
  public void storedFavouriteComesFirstAfterTheOriginal() throws InterruptedException {
    int id = 1044; // a bundled filter, also in the cached list
    // A count of 2 needs two events: the load's completion callback and the end of the posted
    // block. The wait ends only when both have happened.
    CountDownLatch done = new CountDownLatch(2);
    DatabaseHolder.INSTANCE.post(() -> {
      // Stores the list under etag "e1", so the load reads it as the cached server answer.
      DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, "e1", JsonParser.parseString(CACHED_LIST).getAsJsonObject());
      // The favourite is stored before loading, so the load finds it.
      DatabaseHolder.INSTANCE.getFilterRepository().saveFilterFavorite(new FilterFavorite(id, true, 1L));
      FilterRepository.INSTANCE.loadFiltersAsync(QualityMode.NATURAL, done::countDown);
      done.countDown();
    });
    // Fails if both counts are not reached within 30 seconds.
    assertTrue(done.await(30, TimeUnit.SECONDS));
    FilterRepository.INSTANCE.refreshCombinedFilters();
    // Index 1 is read because the original filter takes index 0 and the favourite follows it.
    SodaFilterListModel favourite = FilterRepository.INSTANCE.getCombinedFilters().get(1);
    assertEquals(id, favourite.getId());
    assertEquals(SodaFilterListModel.SodaFilterListModelType.Favorite, favourite.sodaFilterListModelType);
    assertEquals(1, FilterRepository.INSTANCE.getFavoriteCount());
    // The favourites category is expected to come first among the categories.
    assertTrue(FilterRepository.INSTANCE.isFavoriteCategory(FilterRepository.INSTANCE.getCategories().get(0)));
  }

  @Test
  public void cachedServerListNamesBundledFiltersAndQueuesAutoDownloads() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(2);
    DatabaseHolder.INSTANCE.post(() -> {
      DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, "e1", JsonParser.parseString(CACHED_LIST).getAsJsonObject());
      // The queue is cleared first, so index 0 after the load can only be a filter this load
      // queued.
      FilterRepository.INSTANCE.getDownloadQueue().clear();
      FilterRepository.INSTANCE.loadFiltersAsync(QualityMode.NATURAL, done::countDown);
      done.countDown();
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
    FilterRepository.INSTANCE.refreshCombinedFilters();
    assertEquals("https://cdn/", FilterRepository.INSTANCE.getBaseUrl());
    // 1044 is found in group 5, the group that lists it in CACHED_LIST.
    FilterItemInfo bundled = FilterRepository.INSTANCE.findFilterByIdAndCategory(1044, 5L).filterItemInfo;
    assertEquals("Daily", bundled.getIconName());
    assertEquals("https://cdn/t/1044.png", bundled.getThumbnailUrl());
    // 9001 is a SERVER filter with downloadType AUTO, so it is queued; 1044 is BUILT_IN.
    assertEquals(9001, FilterRepository.INSTANCE.getDownloadQueue().get(0).getId());
  }

  @Test
  public void newestFavouriteComesFirstUntilRemoved() {
    // Wraps bundled LUT filter 1043 as a plain filter entry with 0 for both trailing ids.
    SodaFilterListModel filter = new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter,
        LutFilterModelManager.INSTANCE.fromId(LutFilterResType.FILTER_1043.id), 0L, 0L);
    FilterRepository.INSTANCE.addFavorite(filter);
    FilterRepository.INSTANCE.refreshCombinedFilters();
    SodaFilterListModel favourite = FilterRepository.INSTANCE.getCombinedFilters().get(1);
    assertEquals(filter.getId(), favourite.getId());
    // The favourite entry carries group id 1, although the source model was built with 0.
    assertEquals(1L, favourite.filterItemInfo.getFilterGroupId());
    assertEquals(0, FilterRepository.INSTANCE.removeFavorite(filter));
    // The first removal returns 0; a second one, with the favourite already gone, returns -1.
    assertEquals(-1, FilterRepository.INSTANCE.removeFavorite(filter));
  }
}
