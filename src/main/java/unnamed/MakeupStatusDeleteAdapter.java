/*
 * Room deletion adapter for the makeup_status table. Room compiles the DELETE from createQuery and
 * calls bind once per entity, which writes that entity's id into the single placeholder.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class MakeupStatusDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    MakeupStatusDeleteAdapter(MakeupStatusDao dao, RoomDatabase database) {
        super(database);
    }

    @Override // android.arch.persistence.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM `makeup_status` WHERE `id` = ?";
    }

    public void bind(SupportSQLiteStatement supportSQLiteStatement, MakeupStatusInfo makeupStatusInfo) {
        // Index 1 because SQLite parameter indices start at 1.
        supportSQLiteStatement.bindLong(1, makeupStatusInfo.getId());
    }

    @Override // android.arch.persistence.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Routes Room's untyped bind to the typed overload; an object that is not a
        // MakeupStatusInfo raises ClassCastException.
        bind(supportSQLiteStatement, (MakeupStatusInfo) obj);
    }
}
