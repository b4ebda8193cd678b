/*
 * Reads and writes filter favorites and per-filter download status through two DAOs. Saving a
 * favorite raises an updated flag that stays set until a caller clears it with setUpdated, so
 * callers can tell whether favorites changed. Status writes come in three forms: an insert, an
 * update from a stored row, and an update from the list's in-memory status.
 */
package com.linecorp.sodacam.android.database;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.FilterFavorite;
import unnamed.FilterFavoriteDao2;
import unnamed.FilterStatus;
import unnamed.FilterStatusDao;
import unnamed.FilterStatusInfo;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;
import kotlin.jvm.internal.Intrinsics;

public final class FilterRepository {

    private final FilterFavoriteDao2 filterFavoriteDao;

    private final FilterStatusDao filterStatusDao;

    /**
     * Set only by saveFilterFavorite and cleared only by setUpdated.
     */
    private boolean updated;

    public final void saveFilterFavorite(@NotNull FilterFavorite filterFavorite) {
        Intrinsics.checkNotNullParameter(filterFavorite, "filterFavorite");
       filterFavoriteDao.insert(filterFavorite);
        updated = true;
    }

    public final void saveFilterStatus(@NotNull FilterStatusInfo filterStatusInfo) {
        Intrinsics.checkNotNullParameter(filterStatusInfo, "filterStatusInfo");
        // A status still Downloading is not inserted, so a download cut short leaves the previous
        // row, or none, in the table. It is picked out by areEqual against
        // ReadyStatus.Downloading.INSTANCE.
        if (!(Intrinsics.areEqual(filterStatusInfo.getReadyStatus(), ReadyStatus.Downloading.INSTANCE))) {
            filterStatusDao.insert(filterStatusInfo);
        }
    }

    public final @NotNull
    List<FilterFavorite> getFilterFavorites() {
        return filterFavoriteDao.getFavorites();
    }

    public final @NotNull
    List<FilterStatusInfo> getFilterStatuses() {
        return filterStatusDao.getFilterStatuses();
    }

    public final boolean isUpdated() {
        return updated;
    }

    public final void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public final void updateStatusUsedDate(int id, long usedDate) {
        filterStatusDao.updateUsedDate(id, usedDate);
    }

    /**
     * Writes the filter list's in-memory status to its filter_status row. The list's status
     * carries no click date, so that column is written empty.
     */
    public final void updateStatus(@NotNull FilterStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
        // The ready status is rebuilt from its numeric value, which converts the list's status
        // type into the entity's ReadyStatus.
        filterStatusDao.update(new FilterStatusInfo(status.getId(),
                ReadyStatus.Companion.fromValue(status.getReadyStatus().getValue()),
                status.getVersion(), status.getNewMarkStatus(), status.getUsedDate(), null));
    }

    public final void updateFilterStatus(@NotNull FilterStatusInfo filterStatusInfo) {
        Intrinsics.checkNotNullParameter(filterStatusInfo, "filterStatusInfo");
        // Unlike saveFilterStatus, this writes a Downloading status too.
        filterStatusDao.update(filterStatusInfo);
    }

    public FilterRepository(@NotNull FilterFavoriteDao2 filterFavoriteDao,
                            @NotNull FilterStatusDao filterStatusDao) {
        Intrinsics.checkNotNullParameter(filterFavoriteDao, "filterFavoriteDao");
        Intrinsics.checkNotNullParameter(filterStatusDao, "filterStatusDao");
        this.filterFavoriteDao = filterFavoriteDao;
        this.filterStatusDao = filterStatusDao;
    }
}
