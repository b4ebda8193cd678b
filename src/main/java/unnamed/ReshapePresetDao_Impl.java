/*
 * Implements RecordStore over the reshape_preset table through Room's runtime classes. Writes
 * share one insert adapter that binds an entity's eight fields into an INSERT OR REPLACE, with
 * booleans stored as 1 or 0. Reads map each row back into a ReshapePresetEntity and turn nonzero
 * integers into true. Every write runs in its own transaction, and each method first asserts that
 * it is not inside a suspending transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReshapePresetDao_Impl implements RecordStore {

    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by insert and diff.
     */
    private final EntityInsertionAdapter<ReshapePresetEntity> __insertionAdapterOfReshapeMapPresetEntity;

    /**
     * A single compiled DELETE statement; clear acquires it and hands it back with release after
     * each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ReshapePresetDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReshapeMapPresetEntity = new EntityInsertionAdapter<ReshapePresetEntity>(__db) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL so the database assigns the id, and OR REPLACE
                // overwrites a row with a clashing key instead of failing.
                return "INSERT OR REPLACE INTO `reshape_preset` (`id`,`title`,`thumbnail`,`reshape_map`,`face_shape`,`bg_distortion`,`reshape_enabled_list`,`is_auto_mode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ReshapePresetEntity value) {
                // The placeholder order must match the column list in the query, with id first and
                // is_auto_mode eighth.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getTitle());
                stmt.bindString(3, value.getThumbnail());
                stmt.bindString(4, value.getReshapeMap());
                stmt.bindString(5, value.getFaceShape());
                final int _tmp;
                _tmp = value.isBgDistortion() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                stmt.bindString(7, value.getReshapeEnabledList());
                stmt.bindLong(8, value.isAutoMode() ? 1 : 0);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM reshape_preset";
                return _query;
            }
        };
    }

    @Override
    public long insert(final ReshapePresetEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the written row; endTransaction runs in finally and rolls back
            // if setTransactionSuccessful was not reached.
            long _result = __insertionAdapterOfReshapeMapPresetEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> diff(final List<ReshapePresetEntity> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfReshapeMapPresetEntity.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ReshapePresetEntity> getAll() {
        // Rows come back sorted by id, and an empty table yields an empty list.
        final String _sql = "SELECT * FROM reshape_preset ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and the lookup throws
            // if a column is missing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfReshapeMap = CursorUtil.getColumnIndexOrThrow(_cursor, "reshape_map");
            final int _cursorIndexOfFaceShape = CursorUtil.getColumnIndexOrThrow(_cursor, "face_shape");
            final int _cursorIndexOfBgDistortion = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_distortion");
            final int _cursorIndexOfEnabledList = CursorUtil.getColumnIndexOrThrow(_cursor, "reshape_enabled_list");
            final int _cursorIndexOfAutoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auto_mode");
            final List<ReshapePresetEntity> _result = new ArrayList<ReshapePresetEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReshapePresetEntity _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                // Text columns may hold NULL, which is passed to the entity as null.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpThumbnail;
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _tmpThumbnail = null;
                } else {
                    _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                final String _tmpReshapeMap;
                if (_cursor.isNull(_cursorIndexOfReshapeMap)) {
                    _tmpReshapeMap = null;
                } else {
                    _tmpReshapeMap = _cursor.getString(_cursorIndexOfReshapeMap);
                }
                final String _tmpFaceShape;
                if (_cursor.isNull(_cursorIndexOfFaceShape)) {
                    _tmpFaceShape = null;
                } else {
                    _tmpFaceShape = _cursor.getString(_cursorIndexOfFaceShape);
                }
                final boolean _tmpBgDistortion;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBgDistortion);
                _tmpBgDistortion = _tmp != 0;
                final String _tmpEnabledList = _cursor.isNull(_cursorIndexOfEnabledList) ? null : _cursor.getString(_cursorIndexOfEnabledList);
                final boolean _tmpAutoMode = _cursor.getInt(_cursorIndexOfAutoMode) != 0;
                _item = new ReshapePresetEntity(_tmpId,_tmpTitle,_tmpThumbnail,_tmpReshapeMap,_tmpFaceShape,_tmpBgDistortion,_tmpEnabledList,_tmpAutoMode);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired outside the transaction and released in the outer finally,
        // even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * No type converters are needed for this table's columns.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
