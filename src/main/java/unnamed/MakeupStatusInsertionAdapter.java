/*
 * Room insertion adapter that writes MakeupStatusInfo rows into makeup_status, replacing an
 * existing row when the insert conflicts on a key or unique constraint. bind fills the
 * placeholders in the same column order that createQuery lists, with SQLite's indexes starting at
 * 1.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class MakeupStatusInsertionAdapter extends EntityInsertionAdapter<MakeupStatusInfo> {
    final MakeupStatusDao makeupStatusDao;

    MakeupStatusInsertionAdapter(MakeupStatusDao makeupStatusDao, RoomDatabase __db) {
        super(__db);
        this.makeupStatusDao = makeupStatusDao;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, MakeupStatusInfo value) {
        stmt.bindLong(1, value.getId());
        // The ready and new-mark statuses are stored as the long values that the DAO's converters
        // produce.
        stmt.bindLong(2, makeupStatusDao.converters.toDbValue(value.getReadyStatus()));
        stmt.bindLong(3, value.getVersion());
        stmt.bindLong(4, makeupStatusDao.converters.toDbValue(value.getNewMarkStatus()));
        stmt.bindLong(5, value.getUsedDate());
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `makeup_status`(`id`,`status`,`version`,`newmark_status`,`used_date`) VALUES (?,?,?,?,?)";
    }
}
