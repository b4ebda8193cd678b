/*
 * Supplies Room's open helper with the schema of six app tables. It creates and drops them, passes
 * create and open events to the database's registered callbacks, and after a migration checks that
 * each table's columns match the expected ones. createAllTables also records an identity hash in
 * room_master_table. The status tables filter_status, makeup_status and style_status_ share one
 * five-column shape of non-null integers, while style_info has nullable columns beyond its id.
 * Each table name must be spelled the same in all three places it appears, including the trailing
 * underscore of style_status_.
 */
package com.linecorp.sodacam.android.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

class OpenHelperDelegate extends RoomOpenHelper.Delegate {
    /**
     * The generated database whose callbacks and database handle onCreate and onOpen use.
     */
    final AppDatabase_Impl appDatabase;

    OpenHelperDelegate(AppDatabase_Impl appDatabase, int version) {
        // The version goes to the base Delegate unchanged.
        super(version);
        this.appDatabase = appDatabase;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run over tables that already exist without error, leaving their
        // columns unchanged.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filter_favorite` (`id` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `favorite_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filter_status` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `etag` (`id` INTEGER NOT NULL, `etag` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `makeup_status` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `style_status_` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only id is NOT NULL here, so the other columns accept nulls, matching the false not-null
        // flags in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `style_info` (`id` INTEGER NOT NULL, `downloadType` TEXT, `thumbnail` TEXT, `newmarkEndDate` INTEGER, `updated` INTEGER, `version` INTEGER, `name` TEXT, `type` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row, so running this again overwrites
        // the hash rather than adding one. Room compares this stored hash with the one the code
        // expects when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2aaa8942e2828cddc23f0d1c1922ba84\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six app tables; room_master_table stays, and a later createAllTables
        // rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `filter_favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `filter_status`");
        _db.execSQL("DROP TABLE IF EXISTS `etag`");
        _db.execSQL("DROP TABLE IF EXISTS `makeup_status`");
        _db.execSQL("DROP TABLE IF EXISTS `style_status_`");
        _db.execSQL("DROP TABLE IF EXISTS `style_info`");
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, so the loop is guarded.
        if (appDatabase.mCallbacks != null) {
            // The size is read once, so callbacks run in registration order and one added during
            // the loop is not called.
            for (int _i = 0, _size = appDatabase.mCallbacks.size(); _i < _size; _i++) {
                appDatabase.mCallbacks.get(_i).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the invalidation tracker is set up and the callbacks run, so
        // both see the open database.
        appDatabase.mDatabase = _db;
        appDatabase.internalInitInvalidationTracker(_db);
        if (appDatabase.mCallbacks != null) {
            for (int _i = 0, _size = appDatabase.mCallbacks.size(); _i < _size; _i++) {
                appDatabase.mCallbacks.get(_i).onOpen(_db);
            }
        }
    }

    @Override
    protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table's check has the same steps: build the expected columns, read the real table,
        // compare, and throw on any difference. Column arguments are name, SQL type, not-null flag
        // and position in the primary key, which is 1 for id and 0 for columns outside the key.
        // Each map's capacity equals its column count.
        final HashMap<String, TableInfo.Column> _columnsFilterFavorite = new HashMap<String, TableInfo.Column>(3);
        _columnsFilterFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFilterFavorite.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0));
        _columnsFilterFavorite.put("favorite_date", new TableInfo.Column("favorite_date", "INTEGER", true, 0));
        // Empty foreign-key and index sets state that the expected table has neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterFavorite = new TableInfo("filter_favorite", _columnsFilterFavorite, _foreignKeysFilterFavorite, _indicesFilterFavorite);
        // TableInfo.read builds the same kind of description from the live database, so equals
        // compares the expected and actual shapes.
        final TableInfo _existingFilterFavorite = TableInfo.read(_db, "filter_favorite");
        // Example: if a migration created filter_favorite with favorite_date allowed to be null,
        // that column's not-null flag reads false against the expected true, equals fails, and the
        // exception below reports both descriptions.
        if (!_infoFilterFavorite.equals(_existingFilterFavorite)) {
            // Throwing stops validation at the first mismatching table, so later tables go
            // unchecked, and the open that triggered the migration fails.
            throw new IllegalStateException("Migration didn\'t properly handle filter_favorite(com.linecorp.sodacam.android.database.entity.FilterFavoriteInfo).\n"
                    + " Expected:\n" + _infoFilterFavorite + "\n"
                    + " Found:\n" + _existingFilterFavorite);
        }
        // filter_status has five columns, all non-null, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsFilterStatus = new HashMap<String, TableInfo.Column>(5);
        _columnsFilterStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFilterStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsFilterStatus.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsFilterStatus.put("newmark_status", new TableInfo.Column("newmark_status", "INTEGER", true, 0));
        _columnsFilterStatus.put("used_date", new TableInfo.Column("used_date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterStatus = new TableInfo("filter_status", _columnsFilterStatus, _foreignKeysFilterStatus, _indicesFilterStatus);
        final TableInfo _existingFilterStatus = TableInfo.read(_db, "filter_status");
        if (!_infoFilterStatus.equals(_existingFilterStatus)) {
            throw new IllegalStateException("Migration didn\'t properly handle filter_status(com.linecorp.sodacam.android.database.entity.FilterStatusInfo).\n"
                    + " Expected:\n" + _infoFilterStatus + "\n"
                    + " Found:\n" + _existingFilterStatus);
        }
        // etag stores two required TEXT columns beside its id.
        final HashMap<String, TableInfo.Column> _columnsEtag = new HashMap<String, TableInfo.Column>(3);
        _columnsEtag.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEtag.put("etag", new TableInfo.Column("etag", "TEXT", true, 0));
        _columnsEtag.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEtag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEtag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEtag = new TableInfo("etag", _columnsEtag, _foreignKeysEtag, _indicesEtag);
        final TableInfo _existingEtag = TableInfo.read(_db, "etag");
        if (!_infoEtag.equals(_existingEtag)) {
            throw new IllegalStateException("Migration didn\'t properly handle etag(com.linecorp.sodacam.android.database.entity.EtagInfo).\n"
                    + " Expected:\n" + _infoEtag + "\n"
                    + " Found:\n" + _existingEtag);
        }
        // Changing a table's columns means changing both its CREATE statement and this check,
        // since the expected shape here is written out separately.
        final HashMap<String, TableInfo.Column> _columnsMakeupStatus = new HashMap<String, TableInfo.Column>(5);
        _columnsMakeupStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMakeupStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsMakeupStatus.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsMakeupStatus.put("newmark_status", new TableInfo.Column("newmark_status", "INTEGER", true, 0));
        _columnsMakeupStatus.put("used_date", new TableInfo.Column("used_date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMakeupStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMakeupStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMakeupStatus = new TableInfo("makeup_status", _columnsMakeupStatus, _foreignKeysMakeupStatus, _indicesMakeupStatus);
        final TableInfo _existingMakeupStatus = TableInfo.read(_db, "makeup_status");
        if (!_infoMakeupStatus.equals(_existingMakeupStatus)) {
            throw new IllegalStateException("Migration didn\'t properly handle makeup_status(com.linecorp.sodacam.android.database.entity.MakeupStatusInfo).\n"
                    + " Expected:\n" + _infoMakeupStatus + "\n"
                    + " Found:\n" + _existingMakeupStatus);
        }
        // The table name keeps its trailing underscore, matching createAllTables and
        // dropAllTables.
        final HashMap<String, TableInfo.Column> _columnsStyleStatus_ = new HashMap<String, TableInfo.Column>(5);
        _columnsStyleStatus_.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStyleStatus_.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsStyleStatus_.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsStyleStatus_.put("newmark_status", new TableInfo.Column("newmark_status", "INTEGER", true, 0));
        _columnsStyleStatus_.put("used_date", new TableInfo.Column("used_date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStyleStatus_ = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStyleStatus_ = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStyleStatus_ = new TableInfo("style_status_", _columnsStyleStatus_, _foreignKeysStyleStatus_, _indicesStyleStatus_);
        final TableInfo _existingStyleStatus_ = TableInfo.read(_db, "style_status_");
        if (!_infoStyleStatus_.equals(_existingStyleStatus_)) {
            throw new IllegalStateException("Migration didn\'t properly handle style_status_(com.linecorp.sodacam.android.database.entity.StyleStatusInfo).\n"
                    + " Expected:\n" + _infoStyleStatus_ + "\n"
                    + " Found:\n" + _existingStyleStatus_);
        }
        // style_info's non-key columns pass false for not-null, matching their lack of NOT NULL in
        // createAllTables; a migration that adds NOT NULL to any of them would fail here.
        final HashMap<String, TableInfo.Column> _columnsStyleInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsStyleInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStyleInfo.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0));
        _columnsStyleInfo.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsStyleInfo.put("newmarkEndDate", new TableInfo.Column("newmarkEndDate", "INTEGER", false, 0));
        _columnsStyleInfo.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        _columnsStyleInfo.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsStyleInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStyleInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStyleInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStyleInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStyleInfo = new TableInfo("style_info", _columnsStyleInfo, _foreignKeysStyleInfo, _indicesStyleInfo);
        final TableInfo _existingStyleInfo = TableInfo.read(_db, "style_info");
        if (!_infoStyleInfo.equals(_existingStyleInfo)) {
            throw new IllegalStateException("Migration didn\'t properly handle style_info(com.linecorp.sodacam.android.database.entity.StyleResponseInfo).\n"
                    + " Expected:\n" + _infoStyleInfo + "\n"
                    + " Found:\n" + _existingStyleInfo);
        }
    }
}
