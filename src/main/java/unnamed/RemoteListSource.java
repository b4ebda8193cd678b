/*
 * Reactive source that fetches a list as a Single and runs a query for an AssetRecord as a
 * Completable.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.Completable;

public interface RemoteListSource {
    Completable queryByRequest(AssetRecord assetRecord);

    Single getList();
}
