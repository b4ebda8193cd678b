package com.linecorp.sodacam.android.database;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.FavoriteRecord;
import unnamed.FilterFavoriteDao;
import unnamed.FilterFavoriteDaoImpl;
import unnamed.FilterStatus;
import unnamed.FilterStatusDao;
import unnamed.FilterStatusDaoImpl;
import unnamed.ReadyStatus;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every DAO call casts to the matching Impl class, so only those implementations can be passed to
 * the constructor.
 */
public final class FilterRepository {

    private final FilterFavoriteDao filterFavoriteDao;

    private final FilterStatusDao filterStatusDao;

    /**
     * Only saveFilterFavorite sets this. Status writes leave it unchanged, and callers reset it
     * through setUpdated.
     */
    private boolean updated;

    public final void saveFilterFavorite(@NotNull FavoriteRecord filterFavorite) {
        Intrinsics.checkNotNullParameter(filterFavorite, "filterFavorite");
       ((FilterFavoriteDaoImpl) filterFavoriteDao).insertAll(filterFavorite);
        updated = true;
    }

    public final void saveFilterStatus(@NotNull FilterStatus filterStatusInfo) {
        Intrinsics.checkNotNullParameter(filterStatusInfo, "filterStatusInfo");
        // Nothing is written when this check against ReadyStatus.Downloading is true. In that case
        // the call leaves the stored row as it was.
        if (!(Intrinsics.areEqual(filterStatusInfo.getReadyStatus(), ReadyStatus.Downloading.INSTANCE))) {
            ((FilterStatusDaoImpl) filterStatusDao).insert(filterStatusInfo);
        }
    }

    public final @NotNull
    List<FavoriteRecord> getFilterFavorites() {
        return ((FilterFavoriteDaoImpl) filterFavoriteDao).getFavorites();
    }

    public final @NotNull
    List<FilterStatus> getFilterStatuses() {
        return ((FilterStatusDaoImpl) filterStatusDao).getFilterStatuses();
    }

    public final boolean isUpdated() {
        return updated;
    }

    public final void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Changes only the used date of the row with this id.
     */
    public final void updateStatusUsedDate(int id, long usedDate) {
        ((FilterStatusDaoImpl) filterStatusDao).updateUsedDate(id, usedDate);
    }

    public final void updateFilterStatus(@NotNull FilterStatus filterStatusInfo) {
        Intrinsics.checkNotNullParameter(filterStatusInfo, "filterStatusInfo");
        ((FilterStatusDaoImpl) filterStatusDao).delete(filterStatusInfo);
    }

    public FilterRepository(@NotNull FilterFavoriteDao filterFavoriteDao,
                            @NotNull FilterStatusDao filterStatusDao) {
        Intrinsics.checkNotNullParameter(filterFavoriteDao, "filterFavoriteDao");
        Intrinsics.checkNotNullParameter(filterStatusDao, "filterStatusDao");
        this.filterFavoriteDao = filterFavoriteDao;
        this.filterStatusDao = filterStatusDao;
    }
}
