/*
 * Defines the concrete Room database for the app's local storage: nine tables holding filter
 * favourites and statuses, cached etag and data pairs, makeup and style status, style info, camera
 * banner history, template likes and reshape presets. createOpenHelper gives Room a delegate that
 * creates, drops and validates those tables for schema version 11 and records an identity hash in
 * room_master_table. createInvalidationTracker registers the same nine table names so observers
 * hear about writes. Each DAO getter lazily builds one implementation per database instance with
 * double-checked locking, and clearAllTables empties every table in one transaction before
 * compacting the file. A table change has to be made in the create, drop, validate, tracker and
 * delete lists together, with the hashes kept in step.
 */
package com.linecorp.sodacam.android.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

import unnamed.EffectChain;
import unnamed.EtagDao;
import com.linecorp.sodacam.android.database.dao.EtagDao_Impl;
import unnamed.FilterFavoriteDao2;
import com.linecorp.sodacam.android.database.dao.FilterFavoriteDao_Impl;
import unnamed.FilterStatusDao;
import unnamed.MakeupStatusDao;
import com.linecorp.sodacam.android.database.dao.MakeupStatusDao_Impl;
import unnamed.RecordStore;
import unnamed.ReshapePresetDao_Impl;
import unnamed.RoomBannerHistoryDao;
import unnamed.StyleInfoDao;
import unnamed.StyleInfoDao2;
import unnamed.StyleStatusDao;
import unnamed.StyleStatusDao2;
import unnamed.TemplateLikeDao;
import unnamed.TemplateLikeDao2;

/**
 * Extends AppDatabase and supplies the schema callbacks, invalidation tracker, converter
 * requirements and DAO instances that Room's base class asks for while building and opening the
 * database.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Lazily created DAO caches; all nine fields start null and are each set at most once, under the
   * lock in their getter. They are volatile so a thread taking the unlocked fast path and seeing a
   * non-null value also sees a fully constructed object.
   */
  private volatile FilterFavoriteDao2 filterFavoriteDao;

  private volatile FilterStatusDao filterStatusDao;

  private volatile EtagDao etagDao;

  private volatile MakeupStatusDao makeupStatusDao;

  private volatile StyleStatusDao styleStatusDao;

  private volatile StyleInfoDao styleInfoDao;

  private volatile EffectChain cameraBannerDao;

  private volatile TemplateLikeDao templateLikeDao;

  private volatile RecordStore reshapePresetDao;

  /**
   * Room calls this while building the database to get the helper that will open the file. It
   * wraps the delegate below in a RoomOpenHelper and asks the configured factory for a
   * SupportSQLiteOpenHelper; nothing is opened here, because the file opens on first access
   * through the returned helper.
   */
  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The version 11 given to the delegate is compared with the file's stored version to choose
    // between creating, upgrading and downgrading. The first hash passed after the delegate must
    // equal the one createAllTables writes into room_master_table, or Room rejects the opened file
    // as belonging to a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      // Runs for a brand-new file, and again after dropAllTables when Room falls back to a
      // destructive migration. IF NOT EXISTS keeps a rerun from failing on a table that is already
      // present.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Column types, NOT NULL flags, primary keys and defaults in these statements must agree
        // with the TableInfo expectations in onValidateSchema, or a migrated database fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filter_favorite` (`id` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `favorite_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filter_status` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, `used_date_by_click` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `etag` (`id` INTEGER NOT NULL, `etag` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `makeup_status` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The table name carries a trailing underscore, and that exact spelling is used in
        // dropAllTables, onValidateSchema, the invalidation tracker and clearAllTables.
        // used_date_by_click is the only nullable column, and missing_asset_ids is TEXT NOT NULL
        // with no default, so every insert must supply a string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `style_status_` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, `photo_taken_date` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `favorite_added_date` INTEGER NOT NULL, `file_ext_processed` INTEGER NOT NULL, `missing_asset_ids` TEXT NOT NULL, `used_date_by_click` INTEGER, PRIMARY KEY(`id`))");
        // Unlike the other tables, every column here except id is nullable and the names are
        // camelCase, so queries and the validation map must use these exact spellings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `style_info` (`id` INTEGER NOT NULL, `downloadType` TEXT, `thumbnail` TEXT, `newmarkEndDate` INTEGER, `updated` INTEGER, `version` INTEGER, `name` TEXT, `type` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `camera_banner_history` (`id` INTEGER NOT NULL, `last_shown_sec` INTEGER NOT NULL, `is_tapped` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template_like` (`template_id` INTEGER NOT NULL, `register_date_time` INTEGER NOT NULL, PRIMARY KEY(`template_id`))");
        // AUTOINCREMENT makes SQLite hand out ids above any id ever used, never reusing one from a
        // deleted row. The last two columns carry DEFAULT clauses that the validation entries
        // repeat as default-value text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reshape_preset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `reshape_map` TEXT NOT NULL, `face_shape` TEXT NOT NULL, `bg_distortion` INTEGER NOT NULL, `reshape_enabled_list` TEXT NOT NULL DEFAULT '[]', `is_auto_mode` INTEGER NOT NULL DEFAULT 0)");
        // Room keeps the schema identity in this one-row table; the row key 42 is fixed and must
        // stay as written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier row under key 42, so only one hash is ever
        // stored; the value must equal the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'adb5262d01d374cb9f784f77b411ed0e')");
      }

      // Used during a destructive fallback, before createAllTables rebuilds the schema. It drops
      // the nine entity tables but leaves room_master_table, whose row createAllTables then
      // replaces.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `filter_favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `filter_status`");
        _db.execSQL("DROP TABLE IF EXISTS `etag`");
        _db.execSQL("DROP TABLE IF EXISTS `makeup_status`");
        _db.execSQL("DROP TABLE IF EXISTS `style_status_`");
        _db.execSQL("DROP TABLE IF EXISTS `style_info`");
        _db.execSQL("DROP TABLE IF EXISTS `camera_banner_history`");
        _db.execSQL("DROP TABLE IF EXISTS `template_like`");
        _db.execSQL("DROP TABLE IF EXISTS `reshape_preset`");
        // Each registered callback is told that its data was wiped, in list order; the null check
        // covers a database built without a callback list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Invoked only after createAllTables on a new file; it forwards to the registered callbacks,
      // which can then seed initial rows.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after any creation or migration and validation have
      // finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Stored first so the base class holds a live database reference before the tracker is
        // initialised and before any callback runs.
        mDatabase = _db;
        // Prepares the tracking that the InvalidationTracker from createInvalidationTracker needs
        // in order to notice writes to the nine observed tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before any migration step runs.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Removes FTS synchronisation triggers so migrations can alter tables; this schema
        // declares no FTS shadow tables, so the tracker's shadow map below is empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because there are no FTS triggers or views to restore after migrating.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      // Compares each expected table description with what is actually in the file. Tables are
      // checked in a fixed order and the first mismatch returns at once with an invalid result, so
      // later tables are not inspected; Room then raises an error carrying the returned message
      // instead of opening the database.
      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFilterFavorite = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, declared type, not-null flag, position in the primary key (1
        // for the single key column, 0 for every other column), default value text (null when
        // none) and the origin marker for an entity definition.
        _columnsFilterFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterFavorite.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterFavorite.put("favorite_date", new TableInfo.Column("favorite_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: no table in this schema declares foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterFavorite = new TableInfo("filter_favorite", _columnsFilterFavorite, _foreignKeysFilterFavorite, _indicesFilterFavorite);
        // TableInfo.read builds the same structure from the live table, so equals compares table
        // name, columns, foreign keys and indices in one step.
        final TableInfo _existingFilterFavorite = TableInfo.read(_db, "filter_favorite");
        if (!_infoFilterFavorite.equals(_existingFilterFavorite)) {
          // The message names the table and its entity class and prints both descriptions, so a
          // failing migration can be diagnosed by comparing the Expected block with the Found
          // block.
          return new RoomOpenHelper.ValidationResult(false, "filter_favorite(com.linecorp.sodacam.android.database.entity.FilterFavoriteInfo).\n"
                  + " Expected:\n" + _infoFilterFavorite + "\n"
                  + " Found:\n" + _existingFilterFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsFilterStatus = new HashMap<String, TableInfo.Column>(6);
        _columnsFilterStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterStatus.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterStatus.put("newmark_status", new TableInfo.Column("newmark_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterStatus.put("used_date", new TableInfo.Column("used_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable, matching the plain INTEGER column in createAllTables. For example, if a
        // migration created it as INTEGER NOT NULL, the found column has notNull true, equals
        // returns false and the result names filter_status.
        _columnsFilterStatus.put("used_date_by_click", new TableInfo.Column("used_date_by_click", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterStatus = new TableInfo("filter_status", _columnsFilterStatus, _foreignKeysFilterStatus, _indicesFilterStatus);
        final TableInfo _existingFilterStatus = TableInfo.read(_db, "filter_status");
        if (!_infoFilterStatus.equals(_existingFilterStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "filter_status(com.linecorp.sodacam.android.database.entity.FilterStatusInfo).\n"
                  + " Expected:\n" + _infoFilterStatus + "\n"
                  + " Found:\n" + _existingFilterStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsEtag = new HashMap<String, TableInfo.Column>(3);
        _columnsEtag.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtag.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtag.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEtag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEtag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEtag = new TableInfo("etag", _columnsEtag, _foreignKeysEtag, _indicesEtag);
        final TableInfo _existingEtag = TableInfo.read(_db, "etag");
        if (!_infoEtag.equals(_existingEtag)) {
          return new RoomOpenHelper.ValidationResult(false, "etag(com.linecorp.sodacam.android.database.entity.EtagInfo).\n"
                  + " Expected:\n" + _infoEtag + "\n"
                  + " Found:\n" + _existingEtag);
        }
        final HashMap<String, TableInfo.Column> _columnsMakeupStatus = new HashMap<String, TableInfo.Column>(5);
        _columnsMakeupStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMakeupStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMakeupStatus.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMakeupStatus.put("newmark_status", new TableInfo.Column("newmark_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMakeupStatus.put("used_date", new TableInfo.Column("used_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMakeupStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMakeupStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMakeupStatus = new TableInfo("makeup_status", _columnsMakeupStatus, _foreignKeysMakeupStatus, _indicesMakeupStatus);
        final TableInfo _existingMakeupStatus = TableInfo.read(_db, "makeup_status");
        if (!_infoMakeupStatus.equals(_existingMakeupStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "makeup_status(com.linecorp.sodacam.android.database.entity.MakeupStatusInfo).\n"
                  + " Expected:\n" + _infoMakeupStatus + "\n"
                  + " Found:\n" + _existingMakeupStatus);
        }
        // Expected layout for style_status_, listing all eleven columns; the name passed to
        // TableInfo below keeps the trailing underscore.
        final HashMap<String, TableInfo.Column> _columnsStyleStatus = new HashMap<String, TableInfo.Column>(11);
        _columnsStyleStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("newmark_status", new TableInfo.Column("newmark_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("used_date", new TableInfo.Column("used_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("photo_taken_date", new TableInfo.Column("photo_taken_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("favorite_added_date", new TableInfo.Column("favorite_added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("file_ext_processed", new TableInfo.Column("file_ext_processed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("missing_asset_ids", new TableInfo.Column("missing_asset_ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleStatus.put("used_date_by_click", new TableInfo.Column("used_date_by_click", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStyleStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStyleStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStyleStatus = new TableInfo("style_status_", _columnsStyleStatus, _foreignKeysStyleStatus, _indicesStyleStatus);
        final TableInfo _existingStyleStatus = TableInfo.read(_db, "style_status_");
        if (!_infoStyleStatus.equals(_existingStyleStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "style_status_(com.linecorp.sodacam.android.database.entity.StyleStatusInfo).\n"
                  + " Expected:\n" + _infoStyleStatus + "\n"
                  + " Found:\n" + _existingStyleStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsStyleInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsStyleInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleInfo.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleInfo.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // newmarkEndDate, updated and version are nullable INTEGER here, unlike the NOT NULL
        // version columns of the status tables.
        _columnsStyleInfo.put("newmarkEndDate", new TableInfo.Column("newmarkEndDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleInfo.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleInfo.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStyleInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStyleInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStyleInfo = new TableInfo("style_info", _columnsStyleInfo, _foreignKeysStyleInfo, _indicesStyleInfo);
        final TableInfo _existingStyleInfo = TableInfo.read(_db, "style_info");
        if (!_infoStyleInfo.equals(_existingStyleInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "style_info(com.linecorp.sodacam.android.database.entity.StyleResponseInfo).\n"
                  + " Expected:\n" + _infoStyleInfo + "\n"
                  + " Found:\n" + _existingStyleInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsCameraBannerHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsCameraBannerHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraBannerHistory.put("last_shown_sec", new TableInfo.Column("last_shown_sec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraBannerHistory.put("is_tapped", new TableInfo.Column("is_tapped", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCameraBannerHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCameraBannerHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCameraBannerHistory = new TableInfo("camera_banner_history", _columnsCameraBannerHistory, _foreignKeysCameraBannerHistory, _indicesCameraBannerHistory);
        final TableInfo _existingCameraBannerHistory = TableInfo.read(_db, "camera_banner_history");
        if (!_infoCameraBannerHistory.equals(_existingCameraBannerHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "camera_banner_history(com.linecorp.sodacam.android.database.entity.CameraBannerHistoryInfo).\n"
                  + " Expected:\n" + _infoCameraBannerHistory + "\n"
                  + " Found:\n" + _existingCameraBannerHistory);
        }
        // template_like is keyed by template_id rather than id, so a second row for the same
        // template collides on the primary key.
        final HashMap<String, TableInfo.Column> _columnsTemplateLike = new HashMap<String, TableInfo.Column>(2);
        _columnsTemplateLike.put("template_id", new TableInfo.Column("template_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateLike.put("register_date_time", new TableInfo.Column("register_date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateLike = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateLike = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateLike = new TableInfo("template_like", _columnsTemplateLike, _foreignKeysTemplateLike, _indicesTemplateLike);
        final TableInfo _existingTemplateLike = TableInfo.read(_db, "template_like");
        if (!_infoTemplateLike.equals(_existingTemplateLike)) {
          return new RoomOpenHelper.ValidationResult(false, "template_like(com.linecorp.sodacam.android.database.entity.TemplateLikeInfo).\n"
                  + " Expected:\n" + _infoTemplateLike + "\n"
                  + " Found:\n" + _existingTemplateLike);
        }
        // Expected layout for reshape_preset, listing all eight columns from its CREATE statement,
        // including the two with defaults.
        final HashMap<String, TableInfo.Column> _columnsReshapePreset = new HashMap<String, TableInfo.Column>(6);
        _columnsReshapePreset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReshapePreset.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReshapePreset.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReshapePreset.put("reshape_map", new TableInfo.Column("reshape_map", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReshapePreset.put("face_shape", new TableInfo.Column("face_shape", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReshapePreset.put("bg_distortion", new TableInfo.Column("bg_distortion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is kept as SQL literal text including its quotes, matching DEFAULT '[]' in
        // createAllTables; a migration that adds this column needs the same default or validation
        // fails.
        _columnsReshapePreset.put("reshape_enabled_list", new TableInfo.Column("reshape_enabled_list", "TEXT", true, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY));
        // Same rule for is_auto_mode: the text "0" mirrors DEFAULT 0, so rows inserted without
        // this column read back as 0.
        _columnsReshapePreset.put("is_auto_mode", new TableInfo.Column("is_auto_mode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReshapePreset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReshapePreset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReshapePreset = new TableInfo("reshape_preset", _columnsReshapePreset, _foreignKeysReshapePreset, _indicesReshapePreset);
        final TableInfo _existingReshapePreset = TableInfo.read(_db, "reshape_preset");
        if (!_infoReshapePreset.equals(_existingReshapePreset)) {
          return new RoomOpenHelper.ValidationResult(false, "reshape_preset(com.linecorp.sodacam.android.database.entity.ReshapePresetInfo).\n"
                  + " Expected:\n" + _infoReshapePreset + "\n"
                  + " Found:\n" + _existingReshapePreset);
        }
        // Reached only when all nine tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "adb5262d01d374cb9f784f77b411ed0e", "c544cbb8bee77d1c013bb0e250bcd1da");
    // Ties the callback to the database name and context from the builder configuration; the
    // helper uses this name to locate the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the SQLite implementation can be swapped
    // without touching this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches every entity table so that observable queries on them are refreshed after
   * writes; a table left out of this list would never trigger invalidation.
   */
  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no database views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "filter_favorite","filter_status","etag","makeup_status","style_status_","style_info","camera_banner_history","template_like","reshape_preset");
  }

  /**
   * Deletes every row from all nine tables in one transaction, then checkpoints and vacuums the
   * file. The tables and room_master_table stay in place, so the database opens normally
   * afterwards.
   */
  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, since the deletes and VACUUM block until they
    // finish.
    super.assertNotMainThread();
    // Getting the writable database opens the file first if it is not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction: if any statement throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every table back.
      super.beginTransaction();
      // No foreign keys link these tables, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `filter_favorite`");
      _db.execSQL("DELETE FROM `filter_status`");
      _db.execSQL("DELETE FROM `etag`");
      _db.execSQL("DELETE FROM `makeup_status`");
      _db.execSQL("DELETE FROM `style_status_`");
      _db.execSQL("DELETE FROM `style_info`");
      _db.execSQL("DELETE FROM `camera_banner_history`");
      _db.execSQL("DELETE FROM `template_like`");
      // Deleting rows does not reset the AUTOINCREMENT counter SQLite keeps for this table, so new
      // presets keep numbering above the highest id ever used.
      _db.execSQL("DELETE FROM `reshape_preset`");
      super.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is always closed; ending it through the base class also
      // lets the invalidation tracker learn of the deletes.
      super.endTransaction();
      // A full WAL checkpoint pushes the deletions into the main file before VACUUM; the returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller is still inside an outer
      // transaction the file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO type, as declared by the getters below, to the converter classes its
   * implementation needs; Room uses the map to check that the builder supplied every required
   * converter.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FilterFavoriteDao2.class, FilterFavoriteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterStatusDao.class, FilterStatusDao.getRequiredConverters());
    _typeConvertersMap.put(EtagDao.class, EtagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MakeupStatusDao.class, MakeupStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StyleStatusDao.class, StyleStatusDao2.getRequiredConverters());
    _typeConvertersMap.put(StyleInfoDao.class, StyleInfoDao2.getRequiredConverters());
    _typeConvertersMap.put(EffectChain.class, RoomBannerHistoryDao.getRequiredConverters());
    _typeConvertersMap.put(TemplateLikeDao.class, TemplateLikeDao2.getRequiredConverters());
    _typeConvertersMap.put(RecordStore.class, ReshapePresetDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are needed; a new empty set is returned on each call.
   */
  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No automatic migrations are declared, so opening a file from an older version relies on
   * Migration objects given to the builder or on a destructive fallback; with neither, Room fails
   * to open it.
   */
  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation: the unlocked read serves the common case, and the second check
   * under the lock stops two threads that both saw null from building two instances. Every getter
   * below follows the same pattern.
   */
  @Override
  public FilterFavoriteDao2 getFilterFavoriteDao() {
    if (filterFavoriteDao != null) {
      return filterFavoriteDao;
    } else {
      synchronized(this) {
        if(filterFavoriteDao == null) {
          filterFavoriteDao = new FilterFavoriteDao_Impl(this);
        }
        // The return stays inside the lock, so it yields the instance this thread either found or
        // has just assigned.
        return filterFavoriteDao;
      }
    }
  }

  @Override
  public FilterStatusDao getFilterStatusDao() {
    if (filterStatusDao != null) {
      return filterStatusDao;
    } else {
      synchronized(this) {
        if(filterStatusDao == null) {
          // Built with this database, so its queries run through the same open helper and
          // invalidation tracker as every other DAO.
          filterStatusDao = new FilterStatusDao(this);
        }
        return filterStatusDao;
      }
    }
  }

  @Override
  public EtagDao getEtagDao() {
    if (etagDao != null) {
      return etagDao;
    } else {
      synchronized(this) {
        if(etagDao == null) {
          // Created at most once per database instance and reused for every later call.
          etagDao = new EtagDao_Impl(this);
        }
        return etagDao;
      }
    }
  }

  @Override
  public MakeupStatusDao getMakeupStatusDao() {
    if (makeupStatusDao != null) {
      return makeupStatusDao;
    } else {
      synchronized(this) {
        if(makeupStatusDao == null) {
          // Same lazy construction; the lock is the database object itself, shared by all nine
          // getters.
          makeupStatusDao = new MakeupStatusDao_Impl(this);
        }
        return makeupStatusDao;
      }
    }
  }

  @Override
  public StyleStatusDao getStyleStatusDao() {
    if (styleStatusDao != null) {
      return styleStatusDao;
    } else {
      synchronized(this) {
        if(styleStatusDao == null) {
          // The field is declared as StyleStatusDao but holds a StyleStatusDao2 built with this
          // database.
          styleStatusDao = new StyleStatusDao2(this);
        }
        return styleStatusDao;
      }
    }
  }

  @Override
  public StyleInfoDao getStyleInfoDao() {
    if (styleInfoDao != null) {
      return styleInfoDao;
    } else {
      synchronized(this) {
        if(styleInfoDao == null) {
          // The field is declared as StyleInfoDao but holds a StyleInfoDao2; the converter map
          // keys this entry by StyleInfoDao to match.
          styleInfoDao = new StyleInfoDao2(this);
        }
        return styleInfoDao;
      }
    }
  }

  @Override
  public EffectChain getCameraBannerDao() {
    if (cameraBannerDao != null) {
      return cameraBannerDao;
    } else {
      synchronized(this) {
        if(cameraBannerDao == null) {
          // cameraBannerDao is typed EffectChain and holds a RoomBannerHistoryDao;
          // getRequiredTypeConverters keys its converter list by EffectChain to match.
          cameraBannerDao = new RoomBannerHistoryDao(this);
        }
        return cameraBannerDao;
      }
    }
  }

  @Override
  public TemplateLikeDao getTemplateLikeDao() {
    if (templateLikeDao != null) {
      return templateLikeDao;
    } else {
      synchronized(this) {
        if(templateLikeDao == null) {
          // The field is typed TemplateLikeDao and holds a TemplateLikeDao2 sharing this database.
          templateLikeDao = new TemplateLikeDao2(this);
        }
        return templateLikeDao;
      }
    }
  }

  @Override
  public RecordStore getReshapePresetDao() {
    if (reshapePresetDao != null) {
      return reshapePresetDao;
    } else {
      synchronized(this) {
        if(reshapePresetDao == null) {
          // Last of the nine lazily built DAOs; reshapePresetDao is typed RecordStore and holds a
          // ReshapePresetDao_Impl.
          reshapePresetDao = new ReshapePresetDao_Impl(this);
        }
        return reshapePresetDao;
      }
    }
  }
}
