/*
 * Room insertion adapter that writes EtagInfo rows into the etag table. Room takes the SQL from
 * createQuery and fills its placeholders through bind, and because of INSERT OR REPLACE a
 * conflicting row is replaced.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class EtagInsertAdapter extends EntityInsertionAdapter<EtagInfo> {
    EtagInsertAdapter(EtagDaoImpl dao, RoomDatabase sodacamDatabase) {
        super(sodacamDatabase);
    }

    @Override // android.arch.persistence.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement supportSQLiteStatement, EtagInfo etagInfo) {
        // Placeholder indices 1, 2 and 3 follow the column order id, etag, data in createQuery.
        supportSQLiteStatement.bindLong(1, etagInfo.getId());
        // Null etag or data values are bound as SQL NULL, and anything else as text.
        if (etagInfo.getEtag() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, etagInfo.getEtag());
        }
        if (etagInfo.getData() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, etagInfo.getData());
        }
    }

    @Override // android.arch.persistence.room.SharedSQLiteStatement
    public String createQuery() {
        return "INSERT OR REPLACE INTO `etag`(`id`,`etag`,`data`) VALUES (?,?,?)";
    }
}
