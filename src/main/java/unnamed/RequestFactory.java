package unnamed;

import com.fendezo.common.scp.data.local.ScpIndexEntity;
import java.util.List;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room DAO of the asset_category, asset and category_index tables of ScpDB; AssetRoomDao is its
 * generated implementation. Reads give Singles (an empty list for ids that match nothing), writes
 * give Completables that run their SQL when subscribed.
 */
public abstract class RequestFactory {
    public abstract Completable insertAssetCategories(List<ScpAssetCategory> categories);

    public abstract Completable insertAssets(List<ScpAssetEntity> assets);

    public abstract Completable insertCategoryIndex(ScpIndexEntity index);

    public abstract Single<ScpIndexEntity> loadCategoryIndex(String type);

    public abstract Single<List<ScpAssetCategory>> loadAssetCategories(List<Long> ids);

    public abstract Single<List<ScpAssetEntity>> loadAssets(List<Long> ids);

    public abstract Completable deleteAssets(List<Long> ids);

    public abstract Completable updateAssetCategories(List<ScpAssetCategory> categories);
}
