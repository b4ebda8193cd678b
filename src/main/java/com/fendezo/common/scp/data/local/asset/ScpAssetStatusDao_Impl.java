/*
 * Implements ScpAssetStatusDao on a Room database for the asset_status table. The constructor
 * builds one insert-or-replace adapter and one shared delete statement, and later calls reuse
 * them. Writes go through the adapter's bind, which puts each entity field in a numbered
 * placeholder and turns the ready status, download type, type list and last-used map into stored
 * ints or strings through one JsonConverter. getList reverses those conversions row by row. delete
 * and updateSync run at once on the calling thread, while getList and update do their work only
 * when the returned Single or Completable is subscribed.
 */
package com.fendezo.common.scp.data.local.asset;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.fendezo.common.scp.model.StickerDownloadType;
import com.fendezo.common.scp.model.StickerReadyStatus;
import io.reactivex.Completable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import unnamed.JsonConverter;
import io.reactivex.Single;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ScpAssetStatusDao_Impl implements ScpAssetStatusDao {
    /**
     * One converter instance serves both bind and getList, so each value written by a to/encode
     * method is read back by the paired from/decode method of the same object.
     */
    private final JsonConverter __scpConverters = new JsonConverter();
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ScpAssetStatusEntity> __insertionAdapterOfScpAssetStatusEntity;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public ScpAssetStatusDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Compiled insert statement: bind fills placeholders 1 to 10 in the same order as the
        // column list in createQuery, so reordering either side shifts values into the wrong
        // columns.
        this.__insertionAdapterOfScpAssetStatusEntity = new EntityInsertionAdapter<ScpAssetStatusEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpAssetStatusEntity entity) {
                statement.bindLong(1, entity.getStickerId());
                statement.bindLong(2, ScpAssetStatusDao_Impl.this.__scpConverters.readyStatusToInt(entity.getReadyStatus()));
                statement.bindLong(3, entity.getModifiedDate());
                statement.bindLong(4, entity.getLastUsedDate());
                statement.bindLong(5, entity.getLastTakenDate());
                statement.bindLong(6, entity.getCreatedDate());
                statement.bindLong(7, entity.getDownloadedDate());
                statement.bindLong(8, ScpAssetStatusDao_Impl.this.__scpConverters.downloadTypeToInt(entity.getDownloadType()));
                // When the converter returns null the column is stored as SQL NULL rather than as
                // a string, and getList hands such a NULL back to decodeIntList as null.
                String types = ScpAssetStatusDao_Impl.this.__scpConverters.encodeIntListOrEmpty(entity.getTypes());
                if (types == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, types);
                }
                String lastUsedDates = ScpAssetStatusDao_Impl.this.__scpConverters.encodeIntLongMap(entity.getLastUsedDates());
                if (lastUsedDates == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, lastUsedDates);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing key or unique
                // constraint delete the old row and write the new one, which is why update and
                // updateSync can use this adapter.
                return "INSERT OR REPLACE INTO `asset_status` (`sticker_id`,`status`,`modified_date`,`last_used`,`last_taken`,`created_date`,`downloaded_date`,`downloaded_type`,`types`,`last_used_dates`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Reusable statement with no parameters that clears the entire table.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM asset_status";
            }
        };
    }

    /**
     * The empty list tells Room that no converter has to be handed to the database builder for
     * this DAO; the JsonConverter field is created directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete() {
        // Room's check that this blocking call is not made from inside a suspending Room
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it is released in the finally block so
        // later delete calls can reuse it.
        SupportSQLiteStatement statement = this.__preparedStmtOfDelete.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Without this mark endTransaction rolls the delete back; an exception from
            // executeUpdateDelete skips it, so nothing is removed.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(statement);
        }
    }

    @Override
    public Single<List<ScpAssetStatusEntity>> getList() {
        // The query is taken when getList is called, not on subscription, has zero arguments, and
        // goes back to Room's pool only in finalize below, when the Callable is collected.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM asset_status", 0);
        return RxRoom.createSingle(new Callable<List<ScpAssetStatusEntity>>() {
            @Override
            public List<ScpAssetStatusEntity> call() throws Exception {
                // false means the cursor is not copied into memory first, and null means no
                // cancellation signal.
                Cursor cursor = DBUtil.query(ScpAssetStatusDao_Impl.this.__db, query, false, null);
                try {
                    // Column positions are looked up by name once before the loop; a missing
                    // column throws instead of reading from a wrong index.
                    int stickerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sticker_id");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int modifiedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_date");
                    int lastUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_used");
                    int lastTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_taken");
                    int createdDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_date");
                    int downloadedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_date");
                    int downloadedTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_type");
                    int typesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "types");
                    int lastUsedDatesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_used_dates");
                    // Sized from the row count; an empty table yields an empty list, not an error.
                    List<ScpAssetStatusEntity> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long stickerId = cursor.getLong(stickerIdIndex);
                        int status = cursor.getInt(statusIndex);
                        StickerReadyStatus readyStatus = ScpAssetStatusDao_Impl.this.__scpConverters.readyStatusFromInt(status);
                        long modifiedDate = cursor.getLong(modifiedDateIndex);
                        long lastUsed = cursor.getLong(lastUsedIndex);
                        long lastTaken = cursor.getLong(lastTakenIndex);
                        long createdDate = cursor.getLong(createdDateIndex);
                        long downloadedDate = cursor.getLong(downloadedDateIndex);
                        int downloadedType = cursor.getInt(downloadedTypeIndex);
                        StickerDownloadType downloadType = ScpAssetStatusDao_Impl.this.__scpConverters.downloadTypeFromInt(downloadedType);
                        // A NULL cell is passed to the decoder as null instead of being read as a
                        // string; the map on the next line is handled the same way.
                        List<Integer> types = ScpAssetStatusDao_Impl.this.__scpConverters.decodeIntList(cursor.isNull(typesIndex) ? null : cursor.getString(typesIndex));
                        Map<Integer, Long> lastUsedDates = ScpAssetStatusDao_Impl.this.__scpConverters.decodeIntLongMap(cursor.isNull(lastUsedDatesIndex) ? null : cursor.getString(lastUsedDatesIndex));
                        list.add(new ScpAssetStatusEntity(stickerId, readyStatus, modifiedDate, lastUsed, lastTaken, createdDate, downloadedDate, downloadType, types, lastUsedDates));
                    }
                    return list;
                } finally {
                    // Closed in finally so the cursor is freed even when a converter throws
                    // partway through the loop.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Completable update(final ScpAssetStatusEntity entity) {
        // Deferred: nothing is written until the Completable is subscribed, and each subscription
        // writes the entity again inside its own transaction.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ScpAssetStatusDao_Impl.this.__db.beginTransaction();
                try {
                    ScpAssetStatusDao_Impl.this.__insertionAdapterOfScpAssetStatusEntity.insert(entity);
                    ScpAssetStatusDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    ScpAssetStatusDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Blocking counterpart of update: the same insert-or-replace, run at once on the calling
     * thread inside a transaction.
     */
    @Override
    public void updateSync(ScpAssetStatusEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfScpAssetStatusEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
