/*
 * Supplies the Room open helper, invalidation tracker and DAO for a database with one table,
 * content_model, at schema version 2. On first creation the delegate creates that table plus
 * room_master_table and stores an identity hash there. On each open it records the database,
 * starts invalidation tracking and then runs the registered callbacks. onValidateSchema checks the
 * live table against the expected columns. clearAllTables wipes the rows and compacts the file,
 * and getSensetimeDao hands out a single, lazily built ContentModelDao_Impl.
 */
package com.linecorp.sodacam.android.database;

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

import unnamed.ContentModelDao;
import com.linecorp.sodacam.android.database.dao.ContentModelDao_Impl;

public final class SensetimeDB_Impl extends SensetimeDB {
    /**
     * Cached DAO; it is volatile so that a value set inside the synchronized block in
     * getSensetimeDao is seen by threads that read it without the lock.
     */
    private volatile ContentModelDao _contentModelDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 2 is the schema version given to the open helper. The two strings after the delegate
        // are the identity hash and the legacy hash that RoomOpenHelper checks against
        // room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // contentModel is the primary key, so there is one row per contentModel string.
                // Every column is NOT NULL, which the validation below also expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `content_model` (`contentModel` TEXT NOT NULL, `version` REAL NOT NULL, `detailModel` TEXT NOT NULL, `extraLibraries` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`contentModel`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash. This value must equal the first hash passed
                // to RoomOpenHelper, or a later open of the file fails with an identity mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de8aa35c5ecd709571fcca02b620e43d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only content_model is dropped; room_master_table stays and is rewritten by
                // INSERT OR REPLACE when createAllTables runs again. Callbacks hear of the
                // destructive migration after the table is already gone.
                _db.execSQL("DROP TABLE IF EXISTS `content_model`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : mCallbacks) {
                        _cb.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : mCallbacks) {
                        _cb.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set and the tracker set up before user callbacks run, so that
                // a callback that queries or observes content_model finds both ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : mCallbacks) {
                        _cb.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of content_model. Each Column gives the name, SQL type, NOT NULL
                // flag, primary-key position (1 for contentModel, 0 for non-key columns) and
                // default value (none).
                final HashMap<String, TableInfo.Column> _columnsContentModel = new HashMap<String, TableInfo.Column>(5);
                _columnsContentModel.put("contentModel", new TableInfo.Column("contentModel", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentModel.put("version", new TableInfo.Column("version", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentModel.put("detailModel", new TableInfo.Column("detailModel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentModel.put("extraLibraries", new TableInfo.Column("extraLibraries", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentModel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContentModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContentModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentModel = new TableInfo("content_model", _columnsContentModel, _foreignKeysContentModel, _indicesContentModel);
                // Reads the table's actual columns, foreign keys and indices from the opened file.
                // Equality needs all three to match, so an extra index or a changed column type
                // fails validation.
                final TableInfo _existingContentModel = TableInfo.read(_db, "content_model");
                if (! _infoContentModel.equals(_existingContentModel)) {
                    // The failure message prints both the expected and the found description so
                    // the differing column can be spotted.
                    return new RoomOpenHelper.ValidationResult(false, "content_model(com.linecorp.sodacam.android.database.entity.ContentModelEntity).\n"
                            + " Expected:\n" + _infoContentModel + "\n"
                            + " Found:\n" + _existingContentModel);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "de8aa35c5ecd709571fcca02b620e43d", "844ce1d4fe0a60d34d34bce17cd7471f");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so content_model is the only observed
        // table, and writes to it notify observers registered under that name.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "content_model");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete and VACUUM below can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `content_model`");
            super.setTransactionSuccessful();
        } finally {
            // This cleanup runs even if the DELETE throws. The FULL checkpoint copies write-ahead
            // log pages into the main file before VACUUM, and its cursor is closed at once.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an
            // outer transaction that endTransaction left open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the list from ContentModelDao_Impl.emptyList() as the type converters that
        // ContentModelDao needs.
        _typeConvertersMap.put(ContentModelDao.class, ContentModelDao_Impl.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs and no auto migrations are declared, so both methods return
        // empty collections.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public ContentModelDao getSensetimeDao() {
        // Double-checked locking: the unsynchronized read serves the common case. The second check
        // under the lock stops two threads from each building a DAO, so each database object has
        // one instance.
        if (_contentModelDao != null) {
            return _contentModelDao;
        } else {
            synchronized(this) {
                if(_contentModelDao == null) {
                    _contentModelDao = new ContentModelDao_Impl(this);
                }
                return _contentModelDao;
            }
        }
    }
}
