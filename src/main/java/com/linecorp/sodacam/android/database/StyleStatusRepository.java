/*
 * Wraps the style status DAO for saving single rows and reading all rows. A status equal to
 * Downloading is never written, so in-progress downloads stay out of the table. Unlike the makeup
 * repository, this class has no range delete.
 */
package com.linecorp.sodacam.android.database;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;
import unnamed.StyleStatusDao;
import unnamed.StyleStatusInfo;

/**
 * Same rules as the makeup repository.
 */
public final class StyleStatusRepository {
    private final StyleStatusDao styleStatusDao;

    public StyleStatusRepository(@NotNull StyleStatusDao styleStatusDao) {
        Intrinsics.checkParameterIsNotNull(styleStatusDao, "styleStatusDao");
        this.styleStatusDao = styleStatusDao;
    }

    public final void saveStyleStatus(@NotNull StyleStatusInfo styleStatusInfo) {
        Intrinsics.checkParameterIsNotNull(styleStatusInfo, "styleStatusInfo");
        if (Intrinsics.areEqual(styleStatusInfo.getReadyStatus(), ReadyStatus.Downloading.INSTANCE)) {
            return;
        }

        // Wrapped in a one-element array because the DAO insert takes an array of rows.
        styleStatusDao.insert(new StyleStatusInfo[]{styleStatusInfo});
    }

    @NotNull
    public final List<StyleStatusInfo> getStyleStatuses() {
        return styleStatusDao.getAll();
    }
}
