package unnamed;

import java.util.List;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Batch operations take raw Lists; only selectByKey and insertEntity work on a single item.
 */
public abstract class RequestFactory {
    public abstract Completable insertList(List list);

    public abstract Single selectList(List list);

    public abstract Single selectListByKeys(List list);

    public abstract Single selectByKey(String key);

    public abstract Completable updateList(List list);

    public abstract Completable deleteList(List list);

    public abstract Completable insertEntity(ScpIndexEntity entity);

    public abstract Completable upsertList(List list);
}
