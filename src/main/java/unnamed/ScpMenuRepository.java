package unnamed;

import com.fendezo.common.scp.ScpMenuType;

import java.util.List;

/**
 * Menu lookups by names, type, ids, a single id, or a list of keys.
 */
public interface ScpMenuRepository {
    AbstractObservable queryByNames(List list, String str);

    m8a fetchAll();

    m8a fetchByList(List keys);

    p52 observeByList(List keys);

    AbstractObservable queryByType(ScpMenuType scpMenuType, boolean z, String str);

    p52 observeFilter(DefaultPolicy callback);

    l08 observeByType(ScpMenuType scpMenuType, boolean z, String str);

    m8a fetchByIds(List ids);

    m8a fetchById(long id);

    m8a fetchByTypeAll(ScpMenuType scpMenuType);

    l08 observeById(long id);

    String getCurrentKey();
}
