/*
 * Data access for the style_status_ table. getAll reads every row into StyleStatusEntity objects,
 * converting the integer status columns through ReadyStatusConverters. insert writes entities
 * through an insertion adapter built from this DAO and the database.
 */
package unnamed;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.linecorp.sodacam.android.database.ReadyStatusConverters;

import java.util.ArrayList;
import java.util.List;

public class StyleStatusDaoImpl implements StoreDao {
    final ReadyStatusConverters converter = new ReadyStatusConverters();
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;

    public StyleStatusDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new StyleStatusInsertionAdapter(this, database);
        new StyleStatusUpdateAdapter(this, database);
        new StyleStatusDeleteAdapter(this, database);
        new StyleStatusUpdateStatement(this, database);
    }

    public List<StyleStatusEntity> getAll() {
        List<StyleStatusEntity> _result;
        final String _sql = "SELECT * FROM style_status_";
        final int _inputArgsCount = 0;
        // The query has no bind arguments, so it is acquired with a count of zero; the finally
        // block releases it.
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _inputArgsCount);
        final android.database.Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are resolved once by name before the loop; a missing column throws
            // before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfNewMarkStatus = _cursor.getColumnIndexOrThrow("newmark_status");
            final int _cursorIndexOfUsedDate = _cursor.getColumnIndexOrThrow("used_date");
            // Presized to the row count; an empty table yields an empty list, never null.
            final List<StyleStatusEntity> _result2 = new ArrayList<StyleStatusEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StyleStatusEntity _item;
                final long id;
                id = _cursor.getLong(_cursorIndexOfId);
                final ReadyStatus status;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                status = converter.readyStatusFromInt(_tmp);
                final long version;
                version = _cursor.getLong(_cursorIndexOfVersion);
                final NewMarkStatus newmarkStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNewMarkStatus);
                newmarkStatus = converter.styleReadyStatusFromInt(_tmp_1);
                final long usedDate;
                usedDate = _cursor.getLong(_cursorIndexOfUsedDate);
                _item = new StyleStatusEntity(id,status,version,newmarkStatus,usedDate);
                _result2.add(_item);
            }
            _result = _result2;
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public void insert(StyleStatusEntity... usageLogEntities) {
        // Every entity passed in one call goes through a single transaction;
        // setTransactionSuccessful runs only if insert returns normally, so endTransaction commits
        // all or none.
        database.beginTransaction();
        try {
            insertAdapter.insert(usageLogEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
