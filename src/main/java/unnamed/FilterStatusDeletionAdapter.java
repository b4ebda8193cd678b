/*
 * Room deletion adapter for the filter_status table. createQuery supplies a delete by id, and bind
 * fills that single placeholder with the entity's id.
 */
package unnamed;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class FilterStatusDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    FilterStatusDeletionAdapter(FilterStatusDao filterStatusDao, RoomDatabase database_Impl) {
        super(database_Impl);
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object o) {
        // The entity is cast to FilterStatusInfo, so an entity of any other type throws
        // ClassCastException here.
        FilterStatusInfo filterStatus = (FilterStatusInfo)o;
        statement.bindLong(1, filterStatus.getId());
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `filter_status` WHERE `id` = ?";
    }
}
