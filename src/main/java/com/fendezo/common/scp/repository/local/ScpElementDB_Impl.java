/*
 * Room database implementation for four element tables: it creates and validates their schema,
 * clears them, and hands out a single lazily built DAO. Room calls createOpenHelper to wrap the
 * platform SQLite helper in a RoomOpenHelper whose delegate creates the tables on first open and
 * drops them on destructive migration. On each open the delegate also checks the stored schema
 * against the expected one. Opening stores the connection in mDatabase and starts the invalidation
 * tracker, which watches the same four tables that clearAllTables empties. The DAO is built on
 * first request and shares this database instance.
 */
package com.fendezo.common.scp.repository.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BaseElementDao;
import unnamed.ElementDaoImpl;

public final class ScpElementDB_Impl extends ScpElementDB {
    /**
     * Written once under the lock in elementDao. It is volatile so that a thread reading it
     * outside the lock sees a fully built DAO.
     */
    private volatile BaseElementDao elementDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views map onto the tracked tables, so change
        // notifications cover exactly the four entity tables.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "element_asset_table", "element_status_table", "element_category_index_table", "element_category_table");
    }

    @Override
    public void clearAllTables() {
        // Must not run on the main thread, because Room's assertion throws there. The deletes
        // share one transaction, so either all four tables are emptied or, if a delete fails, none
        // are.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `element_asset_table`");
            _db.execSQL("DELETE FROM `element_status_table`");
            _db.execSQL("DELETE FROM `element_category_index_table`");
            _db.execSQL("DELETE FROM `element_category_table`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs after a failed delete too. It ends the transaction, which
            // rolls back if it was not marked successful, and then runs a full WAL checkpoint so
            // logged pages reach the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection. Otherwise it rebuilds the file to
            // release the space freed by the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BaseElementDao elementDao() {
        BaseElementDao baseElementDao;
        // Double-checked locking: the fast path returns the cached DAO without locking. Only the
        // first callers contend for the monitor, where the null check is repeated so that only one
        // ElementDaoImpl is built per database.
        if (this.elementDao != null) {
            return this.elementDao;
        }
        synchronized (this) {
            if (this.elementDao == null) {
                this.elementDao = new ElementDaoImpl(this);
            }
            baseElementDao = this.elementDao;
        }
        return baseElementDao;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 1. The two strings after it are the identity
        // hash and the legacy hash, which RoomOpenHelper compares with the hash stored in
        // room_master_table when the file is opened.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Each table uses IF NOT EXISTS, so running creation again leaves existing tables
                // and rows alone. In the asset table only file may be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `element_asset_table` (`id` INTEGER NOT NULL, `file` TEXT, `meta` TEXT NOT NULL, `modified` TEXT NOT NULL, `name` TEXT NOT NULL, `preview` TEXT NOT NULL, `resourcePathPrefix` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `version` INTEGER NOT NULL, `vipType` TEXT NOT NULL, `newmarkEndDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Status rows are keyed by both id and version, so one id can hold a separate
                // status row for each version.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `element_status_table` (`id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `last_used` INTEGER NOT NULL, `read` INTEGER NOT NULL, PRIMARY KEY(`id`, `version`))");
                // Index rows are keyed by the pair of type and resource_type, with one ids value
                // for each pair.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `element_category_index_table` (`type` TEXT NOT NULL, `resource_type` TEXT NOT NULL, `ids` TEXT NOT NULL, PRIMARY KEY(`type`, `resource_type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `element_category_table` (`id` INTEGER NOT NULL, `assetIds` TEXT NOT NULL, `meta` TEXT NOT NULL, `modified` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash written here is the same literal passed to RoomOpenHelper
                // below. If one is changed without the other, the stored and expected hashes stop
                // matching on the next open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47ae99151bf9fcf33d98422bea7c7277')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The tables are dropped before callbacks are told, so each onDestructiveMigration
                // runs with all four tables already gone.
                _db.execSQL("DROP TABLE IF EXISTS `element_asset_table`");
                _db.execSQL("DROP TABLE IF EXISTS `element_status_table`");
                _db.execSQL("DROP TABLE IF EXISTS `element_category_index_table`");
                _db.execSQL("DROP TABLE IF EXISTS `element_category_table`");
                // mCallbacks may be null when no callbacks were registered, which is why the same
                // check guards the loops in onCreate and onOpen.
                if (ScpElementDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < ScpElementDB_Impl.this.mCallbacks.size(); _i++) {
                        ((RoomDatabase.Callback) ScpElementDB_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (ScpElementDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < ScpElementDB_Impl.this.mCallbacks.size(); _i++) {
                        ((RoomDatabase.Callback) ScpElementDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the tracker initialised before the registered
                // callbacks run, so by the time any onOpen callback executes, mDatabase is set and
                // the tracker is ready.
                ScpElementDB_Impl.this.mDatabase = _db;
                ScpElementDB_Impl.this.internalInitInvalidationTracker(_db);
                if (ScpElementDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < ScpElementDB_Impl.this.mCallbacks.size(); _i++) {
                        ((RoomDatabase.Callback) ScpElementDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step and clears FTS sync triggers through Room's
                // DBUtil. onPostMigrate has nothing to restore afterwards.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table's expected shape is built as a TableInfo and compared with what
                // TableInfo.read finds in the file. Column arguments are name, SQL type, NOT NULL
                // flag, position in the primary key (0 when not part of it), default value and the
                // created-from marker. The first table that differs ends validation.
                HashMap<String, TableInfo.Column> _columnsElementAssetTable = new HashMap<>(11);
                _columnsElementAssetTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // file is the only column whose NOT NULL flag is false, matching the nullable file
                // column in createAllTables.
                _columnsElementAssetTable.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
                _columnsElementAssetTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("preview", new TableInfo.Column("preview", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("resourcePathPrefix", new TableInfo.Column("resourcePathPrefix", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
                _columnsElementAssetTable.put("vipType", new TableInfo.Column("vipType", "TEXT", true, 0, null, 1));
                _columnsElementAssetTable.put("newmarkEndDate", new TableInfo.Column("newmarkEndDate", "INTEGER", true, 0, null, 1));
                // Empty sets, because these tables are declared with no foreign keys or indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysElementAssetTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesElementAssetTable = new HashSet<>(0);
                TableInfo _infoElementAssetTable = new TableInfo("element_asset_table", _columnsElementAssetTable, _foreignKeysElementAssetTable, _indicesElementAssetTable);
                TableInfo _existingElementAssetTable = TableInfo.read(_db, "element_asset_table");
                if (!_infoElementAssetTable.equals(_existingElementAssetTable)) {
                    // The failure message names the table and its entity class and prints both the
                    // expected and the found description, so a schema mismatch can be diagnosed
                    // from the message alone.
                    return new RoomOpenHelper.ValidationResult(false, "element_asset_table(com.fendezo.common.scp.data.local.element.ElementAssetEntity).\n Expected:\n" + _infoElementAssetTable + "\n Found:\n" + _existingElementAssetTable);
                }
                HashMap<String, TableInfo.Column> _columnsElementStatusTable = new HashMap<>(5);
                // Key positions 1 for id and 2 for version reproduce PRIMARY KEY(id, version).
                // Swapping them would no longer match a table created by createAllTables.
                _columnsElementStatusTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsElementStatusTable.put("version", new TableInfo.Column("version", "INTEGER", true, 2, null, 1));
                _columnsElementStatusTable.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
                _columnsElementStatusTable.put("last_used", new TableInfo.Column("last_used", "INTEGER", true, 0, null, 1));
                _columnsElementStatusTable.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysElementStatusTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesElementStatusTable = new HashSet<>(0);
                TableInfo _infoElementStatusTable = new TableInfo("element_status_table", _columnsElementStatusTable, _foreignKeysElementStatusTable, _indicesElementStatusTable);
                TableInfo _existingElementStatusTable = TableInfo.read(_db, "element_status_table");
                if (!_infoElementStatusTable.equals(_existingElementStatusTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "element_status_table(com.fendezo.common.scp.data.local.element.ElementStatusEntity).\n Expected:\n" + _infoElementStatusTable + "\n Found:\n" + _existingElementStatusTable);
                }
                HashMap<String, TableInfo.Column> _columnsElementCategoryIndexTable = new HashMap<>(3);
                // type takes key position 1 and resource_type takes position 2, following the
                // order in PRIMARY KEY(type, resource_type).
                _columnsElementCategoryIndexTable.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
                _columnsElementCategoryIndexTable.put("resource_type", new TableInfo.Column("resource_type", "TEXT", true, 2, null, 1));
                _columnsElementCategoryIndexTable.put("ids", new TableInfo.Column("ids", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysElementCategoryIndexTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesElementCategoryIndexTable = new HashSet<>(0);
                TableInfo _infoElementCategoryIndexTable = new TableInfo("element_category_index_table", _columnsElementCategoryIndexTable, _foreignKeysElementCategoryIndexTable, _indicesElementCategoryIndexTable);
                TableInfo _existingElementCategoryIndexTable = TableInfo.read(_db, "element_category_index_table");
                if (!_infoElementCategoryIndexTable.equals(_existingElementCategoryIndexTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "element_category_index_table(com.fendezo.common.scp.data.local.element.ElementCategoryIndexEntity).\n Expected:\n" + _infoElementCategoryIndexTable + "\n Found:\n" + _existingElementCategoryIndexTable);
                }
                HashMap<String, TableInfo.Column> _columnsElementCategoryTable = new HashMap<>(5);
                // Here only id is in the primary key, so every other column carries position 0.
                _columnsElementCategoryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsElementCategoryTable.put("assetIds", new TableInfo.Column("assetIds", "TEXT", true, 0, null, 1));
                _columnsElementCategoryTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
                _columnsElementCategoryTable.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, 1));
                _columnsElementCategoryTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysElementCategoryTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesElementCategoryTable = new HashSet<>(0);
                TableInfo _infoElementCategoryTable = new TableInfo("element_category_table", _columnsElementCategoryTable, _foreignKeysElementCategoryTable, _indicesElementCategoryTable);
                TableInfo _existingElementCategoryTable = TableInfo.read(_db, "element_category_table");
                if (!_infoElementCategoryTable.equals(_existingElementCategoryTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "element_category_table(com.fendezo.common.scp.data.local.element.ScpElementCategoryEntity).\n Expected:\n" + _infoElementCategoryTable + "\n Found:\n" + _existingElementCategoryTable);
                }
                // Reached only when all four tables match, in the order asset, status, category
                // index, category.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "47ae99151bf9fcf33d98422bea7c7277", "6674b84926c3390a52c29253e3f6f802");
        // The platform helper is created through the configured factory under the configured
        // database name. RoomOpenHelper is its callback, so create, upgrade and open events reach
        // the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the supplied spec map is not read and an empty list
        // is returned.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // With no auto-migrations there are no specs for callers to supply.
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Ties the DAO type to the list that ElementDaoImpl.emptyCategoryList() returns. Room
        // reads this map to learn which type converter classes each DAO requires.
        HashMap<Class<?>, List<Class<?>>> result = new HashMap<>();
        result.put(BaseElementDao.class, ElementDaoImpl.emptyCategoryList());
        return result;
    }
}
