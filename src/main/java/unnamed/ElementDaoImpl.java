/*
 * Room data-access object for element categories, assets, category indexes and per-element status
 * rows. The constructor builds one statement adapter per table on the same database. update runs
 * the status update adapter inside a transaction, and the transaction is marked successful only if
 * handle returns. findByAssetId reads one status row by id and version and maps its columns back
 * to an ElementStatusEntity.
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

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ElementDaoImpl extends BaseElementDao {
    /**
     * Every adapter and query here runs against this database, and it opens and ends the
     * transactions.
     */
    private final RoomDatabase database;
    /**
     * INSERT OR REPLACE: a row whose primary key already exists is replaced rather than rejected.
     */
    private final EntityInsertionAdapter categoryInsertion;
    private final EntityInsertionAdapter assetInsertion;
    private final EntityInsertionAdapter categoryIndexInsertion;
    private final EntityInsertionAdapter statusInsertion;
    /**
     * UPDATE OR ABORT: a constraint conflict aborts the statement instead of replacing rows.
     */
    private final EntityDeletionOrUpdateAdapter categoryUpdate;
    private final EntityDeletionOrUpdateAdapter<ElementStatusEntity> statusUpdate;
    private final ElementConverters converters = new ElementConverters();

    public ElementDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        this.categoryInsertion = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `element_category_table` (`id`,`assetIds`,`meta`,`modified`,`title`) VALUES (?,?,?,?,?)";
            }

            // Binding is unsupported for this entity and always fails.
            protected void bindCategory(SupportSQLiteStatement statement, CategoryEntity category) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                // A null entity is rejected before any binding happens.
                Intrinsics.checkNotNull(value);
                bindCategory(statement, (CategoryEntity)null);
            }
        };
        this.assetInsertion = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `element_asset_table` (`id`,`file`,`meta`,`modified`,`name`,`preview`,`resourcePathPrefix`,`thumbnail`,`version`,`vipType`,`newmarkEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binding is unsupported for this entity and always fails.
            protected void bindAsset(SupportSQLiteStatement statement, AssetEntity asset) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                Intrinsics.checkNotNull(value);
                bindAsset(statement, (AssetEntity)null);
            }
        };
        this.categoryIndexInsertion = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `element_category_index_table` (`type`,`resource_type`,`ids`) VALUES (?,?,?)";
            }

            // Binding is unsupported for this entity and always fails.
            protected void bindCategoryIndex(SupportSQLiteStatement statement, CategoryIndexEntity categoryIndex) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                Intrinsics.checkNotNull(value);
                bindCategoryIndex(statement, (CategoryIndexEntity)null);
            }
        };
        this.statusInsertion = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `element_status_table` (`id`,`version`,`downloadStatus`,`last_used`,`read`) VALUES (?,?,?,?,?)";
            }

            // Binding is unsupported for this entity and always fails.
            protected void bindStatus(SupportSQLiteStatement statement, ElementStatusEntity elementStatus) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                Intrinsics.checkNotNull(value);
                bindStatus(statement, (ElementStatusEntity)null);
            }
        };
        this.categoryUpdate = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `element_category_table` SET `id` = ?,`assetIds` = ?,`meta` = ?,`modified` = ?,`title` = ? WHERE `id` = ?";
            }

            // Binding is unsupported for this entity and always fails.
            protected void bindCategory(SupportSQLiteStatement statement, CategoryEntity category) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                Intrinsics.checkNotNull(value);
                bindCategory(statement, (CategoryEntity)null);
            }
        };
        // Writes the row of the entity's id and version; positions 6 and 7 select it.
        this.statusUpdate = new EntityDeletionOrUpdateAdapter<ElementStatusEntity>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `element_status_table` SET `id` = ?,`version` = ?,`downloadStatus` = ?,`last_used` = ?,`read` = ? WHERE `id` = ? AND `version` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ElementStatusEntity status) {
                // Positions 1 to 5 follow the SET column order, and read is stored as 1 or 0.
                statement.bindLong(1, status.getId());
                statement.bindLong(2, status.getVersion());
                statement.bindLong(3, status.getDownloadStatus());
                statement.bindLong(4, status.getUsedDate());
                statement.bindLong(5, status.getRead() ? 1 : 0);
                statement.bindLong(6, status.getId());
                statement.bindLong(7, status.getVersion());
            }
        };
    }

    @Override
    public ElementStatusEntity findByAssetId(AssetId assetId) {
        // The two placeholders are id, then version, so only the row with this exact pair matches.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM element_status_table WHERE id = ? AND version = ?", 2);
        query.bindLong(1, assetId.getId());
        query.bindLong(2, assetId.getVersion());
        // Room rejects this blocking query while a suspending transaction is open on the thread.
        database.assertNotSuspendingTransaction();
        // The false argument means the cursor is used directly, without being copied first.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are found by name, so a missing column throws instead of reading the wrong
            // field.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int downloadStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadStatus");
            int lastUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_used");
            int readIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read");
            // No matching row gives null, and when several rows match only the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // read is stored as an integer, and any nonzero value becomes true.
            return new ElementStatusEntity(cursor.getLong(idIndex), cursor.getLong(versionIndex),
                    cursor.getInt(downloadStatusIndex), cursor.getLong(lastUsedIndex), cursor.getInt(readIndex) != 0);
        } finally {
            // The cursor is closed and the pooled query released on every path, including
            // exceptions.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void update(ElementStatusEntity status) {
        database.assertNotSuspendingTransaction();
        // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // change back.
        database.beginTransaction();
        try {
            statusUpdate.handle(status);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the shared immutable empty list, so callers cannot add to it.
     */
    public static List emptyCategoryList() {
        return Collections.emptyList();
    }
}
