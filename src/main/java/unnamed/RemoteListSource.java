package unnamed;

import io.reactivex.Single;

/**
 * Source for remote lists: the whole list, or a query per asset record.
 */
public interface RemoteListSource {
    p52 queryByRequest(AssetRecord assetRecord);

    Single getList();
}
