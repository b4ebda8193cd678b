package unnamed;

import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room DAO of table_unlock_status, as its generated UnlockStatusDaoImpl implements it: insert a
 * list or one status, and find the statuses of an id at a VIP position.
 */
public interface UnlockStatusDao {
    Completable insert(List statusList);

    Completable insert2(SanUnlockStatus status);

    Single findStatus(String id, String vipPosition);
}
