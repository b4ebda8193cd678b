/*
 * Reactive menu repository contract. One-shot reads return Single or Maybe, streaming reads return
 * Observable, and some list and filter operations complete as Completable. Lookups go by id, id
 * list, key list, names or ScpMenuType, and getCurrentKey answers synchronously.
 */
package unnamed;

import io.reactivex.Maybe;

import com.fendezo.common.scp.ScpMenuType;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.Completable;

public interface ScpMenuRepository {
    Maybe queryByNames(List list, String str);

    Single fetchAll();

    Single fetchByList(List keys);

    Completable observeByList(List keys);

    Maybe queryByType(ScpMenuType scpMenuType, boolean z, String str);

    Completable observeFilter(DefaultPolicy callback);

    Observable observeByType(ScpMenuType scpMenuType, boolean z, String str);

    Single fetchByIds(List ids);

    Single fetchById(long id);

    Single fetchByTypeAll(ScpMenuType scpMenuType);

    Observable observeById(long id);

    String getCurrentKey();
}
