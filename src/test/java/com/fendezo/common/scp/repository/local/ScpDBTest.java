/*
 * Builds an in-memory Room database, writes a category, an asset, a category index and an asset
 * status through the two DAOs, then reads each back and compares it with what was written. Writes
 * finish with blockingAwait and reads with blockingGet, so the whole exchange runs in order on the
 * test thread. A second test round-trips a list of asset types through JsonConverter.
 */
package com.fendezo.common.scp.repository.local;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.fendezo.common.scp.data.local.ScpIndexEntity;
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity;
import com.fendezo.common.scp.model.MediaAssets;
import com.fendezo.common.scp.model.StickerDownloadType;
import com.fendezo.common.scp.model.StickerReadyStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonConverter;
import unnamed.ScpAssetCategory;
import unnamed.ScpAssetEntity;

/** The scp content database stores categories, assets, the category index and asset statuses and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class ScpDBTest {
  @Test
  public void storesAndReadsBackAssetsCategoriesAndStatuses() {
    // In memory, so each test starts with an empty database. Main-thread queries are allowed
    // because every blocking call below runs on the test thread.
    ScpDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ScpDB.class)
        .allowMainThreadQueries().build();

    // Category 7 lists assets 11 and 12, but only asset 11 is ever inserted, so the stored id list
    // is kept as written whether or not the assets exist.
    db.assetDao().insertAssetCategories(Collections.singletonList(
        new ScpAssetCategory(7L, 1L, "Beauty", "filter", Arrays.asList(11L, 12L), null, true, null))).blockingAwait();
    ScpAssetEntity asset = new ScpAssetEntity(11L, 2L, "Pink", "", null, null, Collections.singletonList("filter"),
        null, null, null, "zip", 3, null, null, "vip", false, 0L, null, 0L, 0L, null, null, "", "", "", false,
        Collections.singletonList(new MediaAssets("image", "t.png", "b.png", "a.png")), null, null, "", false, true);
    db.assetDao().insertAssets(Collections.singletonList(asset)).blockingAwait();
    db.assetDao().insertCategoryIndex(new ScpIndexEntity("filter", Arrays.asList(7L))).blockingAwait();
    // values()[0] picks the first constant of each enum, so the test does not depend on their
    // names.
    db.assetStatusDao().update(new ScpAssetStatusEntity(11L, StickerReadyStatus.values()[0], 2L, 5L, 0L, 1L, 4L,
        StickerDownloadType.values()[0], null, null)).blockingAwait();

    List<ScpAssetCategory> categories = db.assetDao().loadAssetCategories(Collections.singletonList(7L)).blockingGet();
    assertEquals(Arrays.asList(11L, 12L), categories.get(0).getAssetIds());
    // Id 99 was never stored, so one row comes back: missing ids are skipped rather than returned
    // as null.
    List<ScpAssetEntity> assets = db.assetDao().loadAssets(Arrays.asList(11L, 99L)).blockingGet();
    assertEquals(1, assets.size());
    // Compares through ScpAssetEntity's equals, so every field it checks, the media list included,
    // has to survive storage.
    assertEquals(asset, assets.get(0));
    assertEquals(Arrays.asList(7L), db.assetDao().loadCategoryIndex("filter").blockingGet().getIds());
    // Only one status row exists, so the first entry is asset 11's, and its 5L is what was passed
    // in.
    assertEquals(5L, db.assetStatusDao().getList().blockingGet().get(0).getLastUsedDate());
    db.close();
  }

  @Test
  public void keepsAssetTypesWithACommaOrAQuote() {
    JsonConverter converter = new JsonConverter();
    List<String> types = Arrays.asList("filter,beauty", "say \"hi\"");
    // Commas and quotes are what a plain join-and-split encoding would break. Encode then decode
    // must give back an equal list.
    assertEquals(types, converter.decodeStringList(converter.encodeStringList(types)));
  }
}
