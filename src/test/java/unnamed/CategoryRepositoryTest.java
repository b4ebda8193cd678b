/*
 * Writes one category, the query for its type, one asset and a base URL through
 * CategoryRepository, then reads them back. The repository uses a database holder opened with a
 * "_test" suffix. Every call is moved to the io scheduler and blocked on, so the steps run
 * strictly in order. Both databases the holder opened are closed at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local asset store (Room refuses the main thread, so the calls run on io) keeps a type's categories and gives assets back in the order asked. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRepositoryTest {
  @Test
  public void readsCategoriesByTypeAndAssetsInRequestedOrder() {
    Context context = RuntimeEnvironment.getApplication();
    ScpDatabaseHolder holder = new ScpDatabaseHolder(context, "_test");
    CategoryRepository repository = new CategoryRepository(context, holder);

    // Category 3 has type "filter" and lists asset 21.
    repository.createIntersection(Collections.singletonList(
        new ScpAssetCategory(3L, 1L, "Mood", "filter", Arrays.asList(21L), null, false, null))).subscribeOn(Schedulers.io()).blockingAwait();
    repository.createQuery("filter", Collections.singletonList(3L)).subscribeOn(Schedulers.io()).blockingAwait();
    repository.createUnion(Collections.singletonList(asset(21L))).subscribeOn(Schedulers.io()).blockingAwait();
    repository.createLiteral("https://cdn.example/").subscribeOn(Schedulers.io()).blockingAwait();

    // Categories are read back by their type, "filter".
    List<ScpAssetCategory> categories = repository.createNamed("filter").subscribeOn(Schedulers.io()).blockingGet();
    assertEquals(Arrays.asList(21L), categories.get(0).getAssetIds());
    // Id 99 was never stored, so the result holds null at its position instead of dropping it. The
    // results line up with the requested ids: index 0 is 99 and index 1 is 21.
    List<ScpAssetEntity> assets = repository.createGroup(Arrays.asList(99L, 21L)).subscribeOn(Schedulers.io()).blockingGet();
    assertNull(assets.get(0));
    assertEquals(21L, assets.get(1).getId());
    // getName is expected to return the string given to createLiteral.
    assertEquals("https://cdn.example/", repository.getName());
    holder.getScpDb().close();
    holder.getDatabase().close();
  }

  /**
   * Only the id and the single "filter" type matter to the test; the other constructor arguments
   * are empty, zero, false or null.
   */
  private static ScpAssetEntity asset(long id) {
    return new ScpAssetEntity(id, 2L, "a" + id, "", null, null, Collections.singletonList("filter"),
        null, null, null, null, 1, null, null, null, false, 0L, null, 0L, 0L, null, null, "", "", "", false,
        null, null, null, "", false, false);
  }
}
