package com.linecorp.sodacam.android.database;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MakeupStatusDao;
import unnamed.MakeupStatusDaoImpl;
import unnamed.MakeupStatusInfo;
import unnamed.ReadyStatus;

/**
 * Persists makeup status rows through the DAO. The DAO must be a MakeupStatusDaoImpl, because
 * every method casts to that class.
 */
public final class MakeupStatusRepository {
    private final MakeupStatusDao makeupStatusDao;

    public MakeupStatusRepository(@NotNull MakeupStatusDao makeupStatusDao) {
        Intrinsics.checkParameterIsNotNull(makeupStatusDao, "makeupStatusDao");
        this.makeupStatusDao = makeupStatusDao;
    }

    public final void saveMakeupStatus(@NotNull MakeupStatusInfo makupStatusInfo) {
        Intrinsics.checkParameterIsNotNull(makupStatusInfo, "makupStatusInfo");
        // Items still Downloading are never written, so a stored row only holds a settled status.
        if (Intrinsics.areEqual(makupStatusInfo.getReadyStatus(), ReadyStatus.Downloading.INSTANCE)) {
            return;
        }

        ((MakeupStatusDaoImpl) makeupStatusDao).insert(new MakeupStatusInfo[]{makupStatusInfo});
    }

    @NotNull
    public final List<MakeupStatusInfo> getMakeupStatuses() {
        return ((MakeupStatusDaoImpl) makeupStatusDao).getAll();
    }

    public final void deleteByRange(long startTime, long endTime) {
        ((MakeupStatusDaoImpl) makeupStatusDao).deleteByRange(startTime, endTime);
    }
}
