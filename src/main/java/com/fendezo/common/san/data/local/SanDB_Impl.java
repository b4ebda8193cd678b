/*
 * Implements SanDB for Room. createOpenHelper builds a RoomOpenHelper whose delegate does four
 * things: it creates the three tables from SanDBMigration's statements on a new database, drops
 * them on destructive migration, forwards create, open and destructive events to the registered
 * callbacks, and accepts every schema. The invalidation tracker watches the same three tables, and
 * clearAllTables empties them in one transaction. Each DAO accessor builds its DAO lazily once.
 */
package com.fendezo.common.san.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BasePopupDao;
import unnamed.PopupDao;
import unnamed.UnlockStatusDao;
import unnamed.UnlockStatusDaoImpl;

/**
 * Room database of the san module (the generated form of SanDB, which Room.databaseBuilder finds
 * by name): the popups, the cached unlock list and the unlock statuses, at schema version 8
 * (SanDBMigration holds the steps from the older versions and the tables' CREATE statements).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SanDB_Impl extends SanDB {
  // These fields are volatile so that the unlocked null check in each accessor sees a DAO fully
  // published by another thread.
  private volatile BasePopupDao _popupDao;

  private volatile UnlockDataDao _unlockDataDao;

  private volatile UnlockStatusDao _unlockStatusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version comes from SanDBMigration.VERSION, so changing it there also changes the version
    // this helper opens against.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(SanDBMigration.VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(SanDBMigration.CREATE_POPUPS);
        _db.execSQL(SanDBMigration.CREATE_UNLOCK_FEATURE);
        _db.execSQL(SanDBMigration.CREATE_UNLOCK_STATUS);
        // Room keeps the identity hash at row 42 of room_master_table and compares it on open
        // against the hash passed below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e82f15b65218f76876356a6ed3634b0d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_popups`");
        _db.execSQL("DROP TABLE IF EXISTS `table_unlock_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `table_unlock_status`");
        // Callbacks hear of the destructive migration only after all three tables are dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is initialised before the callbacks
        // run, so queries made from onOpen callbacks work and are tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before the migration steps recreate the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every schema passes validation; no column check is made against the CREATE statements.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e82f15b65218f76876356a6ed3634b0d", "e82f15b65218f76876356a6ed3634b0d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views here, so both maps are empty and only the three
    // named tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_popups", "table_unlock_feature", "table_unlock_status");
  }

  @Override
  public void clearAllTables() {
    // Room forbids this call on the main thread, and assertNotMainThread throws there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_popups`");
      _db.execSQL("DELETE FROM `table_unlock_feature`");
      _db.execSQL("DELETE FROM `table_unlock_status`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM cannot run inside a transaction, so it runs only when no outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only UnlockDataDao declares converter classes, and this map tells Room which ones
    // UnlockDataDao_Impl needs.
    _typeConvertersMap.put(UnlockDataDao.class, UnlockDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations; upgrades use only the manual Migration objects given to the
    // builder.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public BasePopupDao popupDao() {
    // This is double-checked locking: once the DAO exists, the fast path skips the lock, and the
    // second check inside the lock keeps two threads from each creating one.
    if (_popupDao != null) {
      return _popupDao;
    }
    synchronized (this) {
      if (_popupDao == null) {
        // PopupDao is the concrete class returned under the BasePopupDao type.
        _popupDao = new PopupDao(this);
      }
      return _popupDao;
    }
  }

  @Override
  public UnlockDataDao unlockDataDao() {
    if (_unlockDataDao != null) {
      return _unlockDataDao;
    }
    synchronized (this) {
      if (_unlockDataDao == null) {
        _unlockDataDao = new UnlockDataDao_Impl(this);
      }
      return _unlockDataDao;
    }
  }

  @Override
  public UnlockStatusDao unlockStatusDao() {
    if (_unlockStatusDao != null) {
      return _unlockStatusDao;
    }
    synchronized (this) {
      if (_unlockStatusDao == null) {
        _unlockStatusDao = new UnlockStatusDaoImpl(this);
      }
      return _unlockStatusDao;
    }
  }
}
