/*
 * Stores and reads StyleStatusInfo rows in the Room table style_status_. Three adapters built in
 * the constructor bind an entity's fields to positional SQL parameters in one column order:
 * insert-or-replace, delete by id, and a full-row update keyed by id. insert and update run their
 * adapter inside a transaction, so a failure leaves nothing written. getAll and getFavorites read
 * every column by name and rebuild entities with the same mapping. One StyleStatusConverters
 * instance turns enums and the asset-id list into stored values and back, so its to and from
 * methods must stay inverse for rows to round-trip.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;

public final class StyleStatusDao2 implements StyleStatusDao {
    /**
     * Shared by all binding and reading code; a change in how it encodes a value changes what
     * every stored row means.
     */
    private final StyleStatusConverters converters = new StyleStatusConverters();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<StyleStatusInfo> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<StyleStatusInfo> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<StyleStatusInfo> updateAdapter;

    public StyleStatusDao2(RoomDatabase database) {
        this.database = database;
        // Parameters 1 to 11 follow the column list in createQuery; reordering either side without
        // the other writes fields into the wrong columns.
        insertionAdapter = new EntityInsertionAdapter<StyleStatusInfo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, StyleStatusInfo entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, converters.fromStatus(entity.getReadyStatus()));
                statement.bindLong(3, entity.getVersion());
                statement.bindLong(4, converters.fromNewmarkStatus(entity.getNewMarkStatus()));
                statement.bindLong(5, entity.getUsedDate());
                statement.bindLong(6, entity.getPhotoTakenDate());
                // Booleans are stored as 1 or 0; getFavorites selects on is_favorite == 1, so true
                // must stay encoded as 1.
                statement.bindLong(7, (long) (entity.isFavorite() ? 1 : 0));
                statement.bindLong(8, entity.getFavoriteAddDate());
                statement.bindLong(9, (long) (entity.getFileExtProcessed() ? 1 : 0));
                // The missing asset id list is stored as a single string produced by the
                // converter.
                statement.bindString(10, converters.fromAssetIds(entity.getMissingAssetIds()));
                // used_date_by_click is the only nullable column; a null Long becomes SQL NULL,
                // and returning early is possible because it is the last parameter.
                if (entity.getUsedDateByClick() == null) {
                    statement.bindNull(11);
                    return;
                }
                statement.bindLong(11, entity.getUsedDateByClick());
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means inserting an entity whose id already exists replaces that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `style_status_` (`id`,`status`,`version`,`newmark_status`,`used_date`,`photo_taken_date`,`is_favorite`,`favorite_added_date`,`file_ext_processed`,`missing_asset_ids`,`used_date_by_click`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<StyleStatusInfo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, StyleStatusInfo entity) {
                // Only the id is bound, matching the single parameter of the DELETE.
                statement.bindLong(1, entity.getId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `style_status_` WHERE `id` = ?";
            }
        };
        // Writes every column of the row with the entity's id, bound in the same order as the insert.
        updateAdapter = new EntityDeletionOrUpdateAdapter<StyleStatusInfo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, StyleStatusInfo entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, converters.fromStatus(entity.getReadyStatus()));
                statement.bindLong(3, entity.getVersion());
                statement.bindLong(4, converters.fromNewmarkStatus(entity.getNewMarkStatus()));
                statement.bindLong(5, entity.getUsedDate());
                statement.bindLong(6, entity.getPhotoTakenDate());
                statement.bindLong(7, (long) (entity.isFavorite() ? 1 : 0));
                statement.bindLong(8, entity.getFavoriteAddDate());
                statement.bindLong(9, (long) (entity.getFileExtProcessed() ? 1 : 0));
                statement.bindString(10, converters.fromAssetIds(entity.getMissingAssetIds()));
                if (entity.getUsedDateByClick() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getUsedDateByClick());
                }
                // Parameter 12 is the WHERE id; it is the same id as parameter 1, so an update
                // never moves a row to another id.
                statement.bindLong(12, entity.getId());
            }

            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation throw; inside update's transaction that
                // throw skips setTransactionSuccessful and the change is rolled back.
                return "UPDATE OR ABORT `style_status_` SET `id` = ?,`status` = ?,`version` = ?,`newmark_status` = ?,`used_date` = ?,`photo_taken_date` = ?,`is_favorite` = ?,`favorite_added_date` = ?,`file_ext_processed` = ?,`missing_asset_ids` = ?,`used_date_by_click` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Reports that no type converters must be supplied from outside, since this class creates its
     * own converters.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insert(StyleStatusInfo... styleStatuses) {
        // Room throws here if the call is made while a suspending transaction is active, before
        // any transaction is opened.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(styleStatuses);
            // Marked successful only after every entity is written; if any write throws,
            // endTransaction rolls back all of them, so insert(a, b) failing on b leaves a
            // unwritten too.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(StyleStatusInfo styleStatus) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A single entity is matched by id; if no row has that id, zero rows change and no
            // error is raised, and the returned count is not used.
            updateAdapter.handle(styleStatus);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<StyleStatusInfo> getAll() {
        // Zero bind arguments; the pooled query object is released in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM style_status_", 0);
        database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor into memory, and null means no cancellation
        // signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<StyleStatusInfo> list;
        try {
            // Column indexes are looked up by name once before the loop, so SELECT * column order
            // does not matter; a missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int newmarkStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "newmark_status");
            int usedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "used_date");
            int photoTakenDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_taken_date");
            int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite");
            int favoriteAddedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite_added_date");
            int fileExtProcessedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_ext_processed");
            int missingAssetIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "missing_asset_ids");
            int usedDateByClickIndex = CursorUtil.getColumnIndexOrThrow(cursor, "used_date_by_click");
            // Sized to the row count; an empty table yields an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                int statusValue = cursor.getInt(statusIndex);
                ReadyStatus status = converters.toStatus(statusValue);
                long version = cursor.getLong(versionIndex);
                int newmarkStatusValue = cursor.getInt(newmarkStatusIndex);
                NewMarkStatus newmarkStatus = converters.toNewmarkStatus(newmarkStatusValue);
                long usedDate = cursor.getLong(usedDateIndex);
                long photoTakenDate = cursor.getLong(photoTakenDateIndex);
                // Any non-zero value reads as true, mirroring the 1 or 0 written by the adapters.
                boolean isFavorite = cursor.getInt(isFavoriteIndex) != 0;
                long favoriteAddedDate = cursor.getLong(favoriteAddedDateIndex);
                boolean fileExtProcessed = cursor.getInt(fileExtProcessedIndex) != 0;
                String missingAssetIdsValue = cursor.getString(missingAssetIdsIndex);
                List missingAssetIds = converters.toAssetIds(missingAssetIdsValue);
                // isNull is checked first so a stored NULL comes back as null rather than a
                // number.
                Long usedDateByClick = cursor.isNull(usedDateByClickIndex) ? null
                        : Long.valueOf(cursor.getLong(usedDateByClickIndex));
                list.add(new StyleStatusInfo(id, status, version, newmarkStatus, usedDate, photoTakenDate, isFavorite,
                        favoriteAddedDate, fileExtProcessed, missingAssetIds, usedDateByClick));
            }
        } finally {
            // Closing the cursor and releasing the query happen even when a converter throws
            // during mapping.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<StyleStatusInfo> getFavorites() {
        // Only rows whose is_favorite is 1 are returned, earliest favorite_added_date first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM style_status_ WHERE is_favorite == 1 ORDER BY favorite_added_date ASC",
                0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<StyleStatusInfo> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int newmarkStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "newmark_status");
            int usedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "used_date");
            int photoTakenDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_taken_date");
            int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite");
            int favoriteAddedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite_added_date");
            int fileExtProcessedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_ext_processed");
            int missingAssetIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "missing_asset_ids");
            int usedDateByClickIndex = CursorUtil.getColumnIndexOrThrow(cursor, "used_date_by_click");
            list = new ArrayList<>(cursor.getCount());
            // The row mapping repeats getAll; a column change must be made in both loops and in
            // both bind methods.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                int statusValue = cursor.getInt(statusIndex);
                ReadyStatus status = converters.toStatus(statusValue);
                long version = cursor.getLong(versionIndex);
                int newmarkStatusValue = cursor.getInt(newmarkStatusIndex);
                NewMarkStatus newmarkStatus = converters.toNewmarkStatus(newmarkStatusValue);
                long usedDate = cursor.getLong(usedDateIndex);
                long photoTakenDate = cursor.getLong(photoTakenDateIndex);
                boolean isFavorite = cursor.getInt(isFavoriteIndex) != 0;
                long favoriteAddedDate = cursor.getLong(favoriteAddedDateIndex);
                boolean fileExtProcessed = cursor.getInt(fileExtProcessedIndex) != 0;
                String missingAssetIdsValue = cursor.getString(missingAssetIdsIndex);
                List missingAssetIds = converters.toAssetIds(missingAssetIdsValue);
                Long usedDateByClick = cursor.isNull(usedDateByClickIndex) ? null
                        : Long.valueOf(cursor.getLong(usedDateByClickIndex));
                list.add(new StyleStatusInfo(id, status, version, newmarkStatus, usedDate, photoTakenDate, isFavorite,
                        favoriteAddedDate, fileExtProcessed, missingAssetIds, usedDateByClick));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }
}
