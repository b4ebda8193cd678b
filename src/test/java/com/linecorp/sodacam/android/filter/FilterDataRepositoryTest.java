/*
 * Builds the camera filter list twice on the database holder's executor, the second time after
 * saving one favourite. The test then checks that the favourite sits at index 1 with type
 * Favorite, that the favourite count is 1, and that the first category is the favourites one.
 * makeFilterList waits for both the build's callback and the end of the posted task.
 */
package com.linecorp.sodacam.android.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FilterFavorite;

/** The camera's filter list: the original filter, then the stored favourites, then the default filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterDataRepositoryTest {
  @Test
  public void storedFavouriteIsListedAfterTheOriginal() throws InterruptedException {
    // The first build only supplies a default filter id that can then be marked as favourite.
    makeFilterList(() -> { });
    // a filter of the list that is loaded (the bundled one, or a served one that an earlier test of this run cached)
    int id = (int) firstDefaultFilterId();
    // The favourite is saved inside the posted task before makeFilterList runs, so the rebuild
    // sees it.
    makeFilterList(() -> DatabaseHolder.INSTANCE.getFilterRepository().saveFilterFavorite(new FilterFavorite(id, true, 1L)));
    FilterDataRepository.INSTANCE.updateCurrentFilterList();
    SodaFilterListModel favourite = FilterDataRepository.INSTANCE.getCurrentFilterList().get(1);
    assertEquals(id, favourite.getId());
    assertEquals(SodaFilterListModel.SodaFilterListModelType.Favorite, favourite.sodaFilterListModelType);
    assertEquals(1, FilterDataRepository.INSTANCE.getFavoriteFilterCount());
    assertTrue(FilterDataRepository.INSTANCE.isFavoriteCategory(FilterDataRepository.INSTANCE.getFilterCategoryList().get(0)));
  }

  private static void makeFilterList(Runnable before) throws InterruptedException {
    // Count 2: one from makeFilterList's callback and one from the end of the posted task, so
    // await covers both in either order.
    CountDownLatch done = new CountDownLatch(2);
    DatabaseHolder.INSTANCE.post(() -> {
      before.run();
      FilterDataRepository.INSTANCE.setForceRequest(true);
      FilterDataRepository.INSTANCE.makeFilterList(QualityMode.NATURAL, done::countDown);
      done.countDown();
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
  }

  private static long firstDefaultFilterId() {
    FilterDataRepository.INSTANCE.updateCurrentFilterList();
    // subList(1, size) skips index 0, where the original filter is held, and returns the first
    // plain Filter entry's id; if there is none, an AssertionError is thrown.
    for (SodaFilterListModel model : FilterDataRepository.INSTANCE.getCurrentFilterList().subList(1,
        FilterDataRepository.INSTANCE.getCurrentFilterList().size())) {
      if (model.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter) {
        return model.getId();
      }
    }
    throw new AssertionError("no filter listed");
  }
}
