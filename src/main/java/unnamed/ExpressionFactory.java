package unnamed;

import com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.List;

/**
 * The local store of scp assets (CategoryRepository over ScpDB): the named, empty, set and group
 * forms read (a Single), the rest write (a Completable that runs when subscribed).
 * createNamed: the categories listed under a type; createLiteral: store the CDN prefix (getName
 * reads it); createQuery: store a type's category ids; createJoin: delete assets; createFromSpec:
 * store an asset status; createIntersection: store categories; createUnion: store assets;
 * createEmpty: all asset statuses; createSet: categories by id; createGroup: assets by id, in the
 * order asked, null where none is stored.
 */
public interface ExpressionFactory {
   Single<List<ScpAssetCategory>> createNamed(String type);

   Completable createLiteral(String cdnPrefix);

   Completable createQuery(String type, List<Long> categoryIds);

   Completable createJoin(List<Long> ids);

   Completable createFromSpec(ScpAssetStatusEntity status);

   Completable createIntersection(List<ScpAssetCategory> categories);

   Completable createUnion(List<ScpAssetEntity> assets);

   Single<List<ScpAssetStatusEntity>> createEmpty();

   Single<List<ScpAssetCategory>> createSet(List<Long> ids);

   Single<List<ScpAssetEntity>> createGroup(List<Long> ids);

   String getName();
}
