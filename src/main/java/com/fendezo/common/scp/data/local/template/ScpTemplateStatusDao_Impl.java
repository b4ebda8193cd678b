/*
 * Stores and reads per-template status rows in the `template_status` table through Room. One
 * INSERT OR REPLACE adapter backs both update and updateSync: update defers the write into a
 * Completable, while updateSync writes immediately on the calling thread. delete clears the whole
 * table through a shared prepared statement that is borrowed and returned on each call. getList
 * reads every row and rebuilds each entity, converting the status and download-type integers and
 * the missing-asset id list back through the JsonConverter that encoded them. Each write runs in
 * its own transaction.
 */
package com.fendezo.common.scp.data.local.template;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.fendezo.common.scp.model.StickerDownloadType;
import com.fendezo.common.scp.model.StickerReadyStatus;
import androidx.room.RoomSQLiteQuery;
import unnamed.JsonConverter;
import io.reactivex.Single;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ScpTemplateStatusDao_Impl implements ScpTemplateStatusDao {

    /**
     * One converter both encodes on write and decodes in getList, so the stored enum integers and
     * id-list text map back to the same values.
     */
    private final JsonConverter __scpConverters = new JsonConverter();

    // Transactions run as e() (begin), A() (mark successful) and i() (end).
    private final RoomDatabase __db;

    /**
     * Shared by update and updateSync, so both write the same ten columns in the same order.
     */
    private final EntityInsertionAdapter<ScpTemplateStatusEntity> __insertionAdapterOfScpTemplateStatusEntity;

    /**
     * Compiled once and reused. Each acquire must be paired with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public ScpTemplateStatusDao_Impl(RoomDatabase database) {
        __db = database;
        __insertionAdapterOfScpTemplateStatusEntity = new EntityInsertionAdapter<ScpTemplateStatusEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpTemplateStatusEntity value) {
                // Bind indexes 1 to 10 follow the column list in createQuery, with template_id
                // first.
                statement.bindLong(1, value.getTemplateId());
                // Enums are stored as integers through JsonConverter; changing that mapping
                // changes the meaning of rows already on disk.
                statement.bindLong(2, __scpConverters.readyStatusToInt(value.getReadyStatus()));
                statement.bindLong(3, value.getModifiedDate());
                statement.bindLong(4, value.getLastUsedDate());
                statement.bindLong(5, value.getLastTakenDate());
                statement.bindLong(6, value.getCreatedDate());
                statement.bindLong(7, value.getDownloadedDate());
                // read_flag is stored as 1 or 0, and getList reads any nonzero value back as true.
                statement.bindLong(8, value.getReadFlag() ? 1 : 0);
                statement.bindLong(9, __scpConverters.downloadTypeToInt(value.getDownloadType()));

                // A null from the converter is stored as SQL NULL. getList then passes that null
                // back into decodeLongList.
                String _tmp = __scpConverters.encodeLongList(value.getMissingAssetIds());
                if (_tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `template_status` (`template_id`,`status`,`modified_date`,`last_used`,`last_taken`,`created_date`,`downloaded_date`,`read_flag`,`downloaded_type`,`missing_asset_ids`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        __preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every status row is removed.
                String _query = "DELETE FROM template_status";
                return _query;
            }
        };
    }

    @Override
    public void updateSync(ScpTemplateStatusEntity templateStatus) {
        // Room guard that throws if this blocking call is made from inside a coroutine-based
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs immediately on the calling thread, replacing any row with a conflicting key,
            // and commits before returning. An exception skips the commit and the write rolls
            // back.
            __insertionAdapterOfScpTemplateStatusEntity.insert(templateStatus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete() {
        __db.assertNotSuspendingTransaction();

        // The statement is borrowed before the transaction and returned in finally after it ends.
        // It therefore goes back for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();

        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public Completable update(final ScpTemplateStatusEntity templateStatus) {
        // Same write as updateSync, but deferred until subscription and repeated on each
        // subscription.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfScpTemplateStatusEntity.insert(templateStatus);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<ScpTemplateStatusEntity>> getList() {
        final String _sql = "SELECT * FROM template_status";
        final int _argCount = 0;

        // With no arguments, the query is acquired once here and reused by every subscription
        // until finalize releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        return RxRoom.createSingle(new Callable<List<ScpTemplateStatusEntity>>() {

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ScpTemplateStatusEntity> call() throws Exception {
                // The cursor is closed in finally, even when a column lookup or conversion throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                try {
                    int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
                    int _cursorIndexOfReadyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
                    int _cursorIndexOfLastUsedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
                    int _cursorIndexOfLastTakenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_taken");
                    int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
                    int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_date");
                    int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
                    int _cursorIndexOfDownloadedType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_type");
                    int _cursorIndexOfMissingAssetIds = CursorUtil.getColumnIndexOrThrow(_cursor, "missing_asset_ids");

                    // An empty table yields an empty list, not an error.
                    final List<ScpTemplateStatusEntity> _result = new ArrayList<ScpTemplateStatusEntity>(_cursor.getCount());
                    ScpTemplateStatusEntity _item;
                    while (_cursor.moveToNext()) {
                        final long _tmpTemplateId;
                        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                        final StickerReadyStatus _tmpReadyStatus;

                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfReadyStatus);
                        // The integer written by readyStatusToInt is mapped back here, so the two
                        // mappings must change together.
                        _tmpReadyStatus = __scpConverters.readyStatusFromInt(_tmp);
                        final long _tmpModifiedDate;
                        _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);

                        final long _tmpLastUsedDate;

                        _tmpLastUsedDate = _cursor.getLong(_cursorIndexOfLastUsedDate);
                        final long _tmpLastTakenDate;

                        _tmpLastTakenDate = _cursor.getLong(_cursorIndexOfLastTakenDate);
                        final long _tmpCreatedDate;

                        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);

                        final long _tmpDownloadedDate;

                        _tmpDownloadedDate = _cursor.getLong(_cursorIndexOfDownloadedDate);
                        final boolean _tmpReadFlag;

                        final int _tmp_1;

                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadFlag);

                        _tmpReadFlag = _tmp_1 != 0;
                        final StickerDownloadType _tmpDownloadType;

                        final int _tmp_2;

                        _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadedType);

                        // Must stay the inverse of downloadTypeToInt used in the insertion
                        // adapter.
                        _tmpDownloadType = __scpConverters.downloadTypeFromInt(_tmp_2);

                        final List<Long> _tmpMissingAssetIds;

                        final String _tmp_3;

                        if (_cursor.isNull(_cursorIndexOfMissingAssetIds)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfMissingAssetIds);
                        }

                        _tmpMissingAssetIds = __scpConverters.decodeLongList(_tmp_3);

                        // Argument order must match ScpTemplateStatusEntity's constructor. Columns
                        // are read by name above, so the table's column order does not matter.
                        _item = new ScpTemplateStatusEntity(_tmpTemplateId, _tmpReadyStatus, _tmpModifiedDate, _tmpLastUsedDate, _tmpLastTakenDate, _tmpCreatedDate, _tmpDownloadedDate, _tmpReadFlag, _tmpDownloadType, _tmpMissingAssetIds);

                        _result.add(_item);
                    }

                    return _result;
                } finally {

                    _cursor.close();
                }
            }
        });
    }

    /**
     * Reports that no type-converter classes need to be supplied from outside. The converter is
     * created directly in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
