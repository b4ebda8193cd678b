package com.linecorp.sodacam.android.database;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ReadyStatus;
import unnamed.StoreDao;
import unnamed.StyleStatusDaoImpl;
import unnamed.StyleStatusEntity;

/**
 * Same rules as the makeup repository: the DAO must be a StyleStatusDaoImpl, or every call fails
 * on the cast.
 */
public final class StyleStatusRepository {
    private final StoreDao styleStatusDao;

    public StyleStatusRepository(@NotNull StoreDao styleStatusDao) {
        Intrinsics.checkParameterIsNotNull(styleStatusDao, "styleStatusDao");
        this.styleStatusDao = styleStatusDao;
    }

    public final void saveStyleStatus(@NotNull StyleStatusEntity styleStatusInfo) {
        Intrinsics.checkParameterIsNotNull(styleStatusInfo, "styleStatusInfo");
        // Entities still Downloading are skipped, so only settled statuses are stored.
        if (Intrinsics.areEqual(styleStatusInfo.getReadyStatus(), ReadyStatus.Downloading.INSTANCE)) {
            return;
        }

        ((StyleStatusDaoImpl) styleStatusDao).insert(new StyleStatusEntity[]{styleStatusInfo});
    }

    @NotNull
    public final List<StyleStatusEntity> getStyleStatuses() {
        return ((StyleStatusDaoImpl) styleStatusDao).getAll();
    }
}
