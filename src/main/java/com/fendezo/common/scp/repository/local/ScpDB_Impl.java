/*
 * Builds, checks and opens the SQLite schema for nine tables and hands out the DAOs that read and
 * write them. The tables cover asset and template categories, assets, a category index keyed by
 * type, asset and template status rows, and components with their categories. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops, opens and validates those tables whenever
 * the helper first connects. The invalidation tracker watches the same nine table names, and
 * clearAllTables empties them in one transaction before compacting the file. Any change to a table
 * must be made in the CREATE statement, the validation map, the drop and delete lists and the
 * tracker list together, or opening fails validation or observers miss writes.
 */
package com.fendezo.common.scp.repository.local;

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

import com.fendezo.common.scp.data.local.asset.ScpAssetStatusDao;
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusDao_Impl;
import com.fendezo.common.scp.data.local.component.ScpComponentDao;
import com.fendezo.common.scp.data.local.component.ScpComponentDao_Impl;
import com.fendezo.common.scp.data.local.template.ScpTemplateDao;
import com.fendezo.common.scp.data.local.template.ScpTemplateDao_Impl;
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusDao;
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusDao_Impl;
import unnamed.AssetRoomDao;
import unnamed.RequestFactory;

/**
 * Concrete database for ScpDB; it holds one lazily built DAO of each kind and ties the schema, the
 * tracker and the clearing logic to the same nine table names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScpDB_Impl extends ScpDB {
  // Volatile so that a thread taking the unlocked fast path in assetDao() sees the DAO only after
  // the locking thread has fully built and stored it. It stays null until first requested, and it
  // is declared as RequestFactory although it is filled with an AssetRoomDao.
  private volatile RequestFactory assetDao;

  // Filled on first call to assetStatusDao(); volatile for the same publication reason as
  // assetDao.
  private volatile ScpAssetStatusDao assetStatusDao;

  // Filled on first call to templateDao(); read without a lock once set.
  private volatile ScpTemplateDao templateDao;

  // Filled on first call to templateStatusDao(); read without a lock once set.
  private volatile ScpTemplateStatusDao templateStatusDao;

  // Filled on first call to componentDao(); read without a lock once set.
  private volatile ScpComponentDao componentDao;

  // The helper returned here opens the file lazily, and the callback built inside it decides
  // whether the tables are created, migrated, validated or rejected.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 17 given to the delegate is the schema version RoomOpenHelper compares with the file's
    // stored version to choose between create, migrate and plain open. The first hash string after
    // the delegate is the identity hash, which must equal the one inserted into room_master_table
    // below, and the second is also accepted as a legacy identity when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      // Runs when the file is new, and again after dropAllTables when a destructive migration
      // rebuilds the schema. IF NOT EXISTS keeps each statement harmless when a table is already
      // there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns marked NOT NULL here must be passed notNull=true in onValidateSchema and the
        // others false; in this table subType and additionalInfo are the only nullable ones, and
        // any drift between the two fails validation on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `asset_category` (`id` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `assetIds` TEXT NOT NULL, `subType` TEXT, `defaultCategory` INTEGER NOT NULL, `additionalInfo` TEXT, PRIMARY KEY(`id`))");
        // The single-column key is id; nullable columns such as thumbnail, newmarkEndDate and
        // comparePreview are exactly those given notNull=false in the asset validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `asset` (`id` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `name` TEXT NOT NULL, `subNames` TEXT NOT NULL, `thumbnail` TEXT, `thumbnailColor` TEXT, `types` TEXT NOT NULL, `defaultAssetType` TEXT, `brushType` TEXT, `mosaicType` TEXT, `downloadType` TEXT, `version` INTEGER NOT NULL, `provider` TEXT, `assetKeyName` TEXT, `vipType` TEXT, `paddingImage` INTEGER NOT NULL, `newmarkStartDate` INTEGER NOT NULL, `newmarkEndDate` INTEGER, `hotmarkStartDate` INTEGER NOT NULL, `hotmarkEndDate` INTEGER NOT NULL, `comparePreview` INTEGER, `screenCaptureMode` INTEGER, `beforeThumbnailType` TEXT NOT NULL, `tooltipBanner` TEXT NOT NULL, `galleryGuideSlt` TEXT NOT NULL, `showOnlyOnAssetStore` INTEGER NOT NULL, `mediaAssets` TEXT, `defaultColor` TEXT, `contentType` TEXT, `builtinId` TEXT NOT NULL, `defaultInInventory` INTEGER NOT NULL, `paid` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by the text column type, so there is one row per type value, and a plain insert of
        // an existing type conflicts with the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_index` (`type` TEXT NOT NULL, `ids` TEXT NOT NULL, PRIMARY KEY(`type`))");
        // Composite key: one sticker_id may have several rows as long as modified_date differs, so
        // (5, 100) and (5, 200) can coexist while a second (5, 100) breaks the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `asset_status` (`sticker_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `modified_date` INTEGER NOT NULL, `last_used` INTEGER NOT NULL, `last_taken` INTEGER NOT NULL, `created_date` INTEGER NOT NULL, `downloaded_date` INTEGER NOT NULL, `downloaded_type` INTEGER NOT NULL, `types` TEXT, `last_used_dates` TEXT, PRIMARY KEY(`sticker_id`, `modified_date`))");
        // Every column here is NOT NULL, matching all notNull=true entries in the
        // template_category validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template_category` (`id` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `title` TEXT NOT NULL, `templateIds` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Only thumbnail and downloadType may be null; the other six columns are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template` (`id` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `newmark_end_date` INTEGER NOT NULL, `hotmark_end_date` INTEGER NOT NULL, `packageZip` TEXT NOT NULL, `thumbnail` TEXT, `downloadType` TEXT, `soundBadge` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Same composite key shape as asset_status, template_id plus modified_date. Column order
        // in this statement does not affect validation, because the expected columns are compared
        // as a name-keyed map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template_status` (`template_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `modified_date` INTEGER NOT NULL, `last_used` INTEGER NOT NULL, `last_taken` INTEGER NOT NULL, `created_date` INTEGER NOT NULL, `downloaded_date` INTEGER NOT NULL, `read_flag` INTEGER NOT NULL, `downloaded_type` INTEGER NOT NULL, `missing_asset_ids` TEXT NOT NULL, PRIMARY KEY(`template_id`, `modified_date`))");
        // Both text columns are required; id alone is the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `component_category` (`id` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `names` TEXT NOT NULL, `component_ids` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // link, scheme and thumbnail are the only nullable columns, matching the component
        // validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `component` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `modified` INTEGER NOT NULL, `newmark_end_date` INTEGER NOT NULL, `hotmark_end_date` INTEGER NOT NULL, `link_type` TEXT NOT NULL, `link` TEXT, `scheme` TEXT, `thumbnail` TEXT, PRIMARY KEY(`id`))");
        // Bookkeeping table for the schema identity, separate from the entity tables, so it is
        // left out of dropAllTables, clearAllTables and the tracker list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so rerunning creation
        // overwrites the hash instead of failing on the key; the value must match the identity
        // hash passed to RoomOpenHelper, or the next open is refused.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cfbf53f6d60c73cf016d379da7244744')");
      }

      // Used for destructive migration. The tables can be dropped in any order, because none
      // declares a foreign key.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `asset_category`");
        _db.execSQL("DROP TABLE IF EXISTS `asset`");
        _db.execSQL("DROP TABLE IF EXISTS `category_index`");
        _db.execSQL("DROP TABLE IF EXISTS `asset_status`");
        _db.execSQL("DROP TABLE IF EXISTS `template_category`");
        _db.execSQL("DROP TABLE IF EXISTS `template`");
        _db.execSQL("DROP TABLE IF EXISTS `template_status`");
        _db.execSQL("DROP TABLE IF EXISTS `component_category`");
        _db.execSQL("DROP TABLE IF EXISTS `component`");
        // A null list means no callbacks were registered; otherwise each one is told only after
        // all nine tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a new file, so each callback already
      // sees the tables in place.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after any create or migration step and its validation.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and callbacks run, so that anything they do through this
        // database finds the open handle already set.
        mDatabase = _db;
        // Prepares the tracker's bookkeeping on this connection so that later writes to the nine
        // watched tables reach observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, when the handle and the tracker are both ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Full-text-search sync triggers are removed before any migration step runs; this schema
      // declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called after migrations, and when the file holds no stored identity, to compare each
      // expected table description with what the file holds. It stops at the first mismatch and
      // returns a failure whose message names the table and entity class and prints the expected
      // and found descriptions.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the declared type, whether it is NOT NULL, its position in
        // the primary key (0 when not part of it), a default value (null here) and where the
        // description came from.
        final HashMap<String, TableInfo.Column> _columnsAssetCategory = new HashMap<String, TableInfo.Column>(8);
        // Key position 1 reproduces PRIMARY KEY(`id`) from the CREATE statement.
        _columnsAssetCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("assetIds", new TableInfo.Column("assetIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("subType", new TableInfo.Column("subType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("defaultCategory", new TableInfo.Column("defaultCategory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetCategory.put("additionalInfo", new TableInfo.Column("additionalInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: if the file held a foreign key or index on this table, the comparison would
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetCategory = new TableInfo("asset_category", _columnsAssetCategory, _foreignKeysAssetCategory, _indicesAssetCategory);
        // Reads the table as it exists in the file; a table that is not there yields no columns
        // and so never equals the expected description.
        final TableInfo _existingAssetCategory = TableInfo.read(_db, "asset_category");
        if (!_infoAssetCategory.equals(_existingAssetCategory)) {
          // The failure result carries this text, so the error shows both descriptions side by
          // side.
          return new RoomOpenHelper.ValidationResult(false, "asset_category(com.fendezo.common.scp.data.local.asset.ScpAssetCategoryEntity).\n"
                  + " Expected:\n" + _infoAssetCategory + "\n"
                  + " Found:\n" + _existingAssetCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(32);
        _columnsAsset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("subNames", new TableInfo.Column("subNames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("thumbnailColor", new TableInfo.Column("thumbnailColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("types", new TableInfo.Column("types", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("defaultAssetType", new TableInfo.Column("defaultAssetType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("brushType", new TableInfo.Column("brushType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("mosaicType", new TableInfo.Column("mosaicType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("assetKeyName", new TableInfo.Column("assetKeyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vipType", new TableInfo.Column("vipType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("paddingImage", new TableInfo.Column("paddingImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("newmarkStartDate", new TableInfo.Column("newmarkStartDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("newmarkEndDate", new TableInfo.Column("newmarkEndDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("hotmarkStartDate", new TableInfo.Column("hotmarkStartDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("hotmarkEndDate", new TableInfo.Column("hotmarkEndDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("comparePreview", new TableInfo.Column("comparePreview", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("screenCaptureMode", new TableInfo.Column("screenCaptureMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("beforeThumbnailType", new TableInfo.Column("beforeThumbnailType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("tooltipBanner", new TableInfo.Column("tooltipBanner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("galleryGuideSlt", new TableInfo.Column("galleryGuideSlt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("showOnlyOnAssetStore", new TableInfo.Column("showOnlyOnAssetStore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("mediaAssets", new TableInfo.Column("mediaAssets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("defaultColor", new TableInfo.Column("defaultColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("builtinId", new TableInfo.Column("builtinId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("defaultInInventory", new TableInfo.Column("defaultInInventory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(0);
        // The asset map holds 32 entries, one for each column in the asset CREATE statement.
        final TableInfo _infoAsset = new TableInfo("asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final TableInfo _existingAsset = TableInfo.read(_db, "asset");
        if (!_infoAsset.equals(_existingAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "asset(com.fendezo.common.scp.data.local.asset.ScpAssetEntity).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset);
        }
        final HashMap<String, TableInfo.Column> _columnsCategoryIndex = new HashMap<String, TableInfo.Column>(2);
        // type is key position 1, matching PRIMARY KEY(`type`).
        _columnsCategoryIndex.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryIndex.put("ids", new TableInfo.Column("ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryIndex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryIndex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryIndex = new TableInfo("category_index", _columnsCategoryIndex, _foreignKeysCategoryIndex, _indicesCategoryIndex);
        final TableInfo _existingCategoryIndex = TableInfo.read(_db, "category_index");
        if (!_infoCategoryIndex.equals(_existingCategoryIndex)) {
          return new RoomOpenHelper.ValidationResult(false, "category_index(com.fendezo.common.scp.data.local.ScpIndexEntity).\n"
                  + " Expected:\n" + _infoCategoryIndex + "\n"
                  + " Found:\n" + _existingCategoryIndex);
        }
        final HashMap<String, TableInfo.Column> _columnsAssetStatus = new HashMap<String, TableInfo.Column>(10);
        // Position 1 marks sticker_id as the first column of the composite key.
        _columnsAssetStatus.put("sticker_id", new TableInfo.Column("sticker_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 puts modified_date second, reproducing PRIMARY KEY(`sticker_id`,
        // `modified_date`); swapping the two positions would fail validation against a file built
        // from the CREATE statement.
        _columnsAssetStatus.put("modified_date", new TableInfo.Column("modified_date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("last_used", new TableInfo.Column("last_used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("last_taken", new TableInfo.Column("last_taken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("created_date", new TableInfo.Column("created_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("downloaded_date", new TableInfo.Column("downloaded_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("downloaded_type", new TableInfo.Column("downloaded_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // types and last_used_dates are the only nullable columns in asset_status, as in its
        // CREATE statement.
        _columnsAssetStatus.put("types", new TableInfo.Column("types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("last_used_dates", new TableInfo.Column("last_used_dates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetStatus = new TableInfo("asset_status", _columnsAssetStatus, _foreignKeysAssetStatus, _indicesAssetStatus);
        final TableInfo _existingAssetStatus = TableInfo.read(_db, "asset_status");
        if (!_infoAssetStatus.equals(_existingAssetStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "asset_status(com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity).\n"
                  + " Expected:\n" + _infoAssetStatus + "\n"
                  + " Found:\n" + _existingAssetStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplateCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsTemplateCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateCategory.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateCategory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Required text column, matching NOT NULL on templateIds.
        _columnsTemplateCategory.put("templateIds", new TableInfo.Column("templateIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateCategory = new TableInfo("template_category", _columnsTemplateCategory, _foreignKeysTemplateCategory, _indicesTemplateCategory);
        final TableInfo _existingTemplateCategory = TableInfo.read(_db, "template_category");
        if (!_infoTemplateCategory.equals(_existingTemplateCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "template_category(com.fendezo.common.scp.data.local.template.ScpTemplateCategoryEntity).\n"
                  + " Expected:\n" + _infoTemplateCategory + "\n"
                  + " Found:\n" + _existingTemplateCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplate = new HashMap<String, TableInfo.Column>(8);
        _columnsTemplate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("newmark_end_date", new TableInfo.Column("newmark_end_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("hotmark_end_date", new TableInfo.Column("hotmark_end_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("packageZip", new TableInfo.Column("packageZip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("soundBadge", new TableInfo.Column("soundBadge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplate = new TableInfo("template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate);
        final TableInfo _existingTemplate = TableInfo.read(_db, "template");
        if (!_infoTemplate.equals(_existingTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "template(com.fendezo.common.scp.data.local.template.ScpTemplateEntity).\n"
                  + " Expected:\n" + _infoTemplate + "\n"
                  + " Found:\n" + _existingTemplate);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplateStatus = new HashMap<String, TableInfo.Column>(10);
        // Key position 1; modified_date below takes position 2, as in asset_status.
        _columnsTemplateStatus.put("template_id", new TableInfo.Column("template_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("modified_date", new TableInfo.Column("modified_date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("last_used", new TableInfo.Column("last_used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("last_taken", new TableInfo.Column("last_taken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("created_date", new TableInfo.Column("created_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("downloaded_date", new TableInfo.Column("downloaded_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // read_flag is required and appears only in template_status, not in asset_status.
        _columnsTemplateStatus.put("read_flag", new TableInfo.Column("read_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("downloaded_type", new TableInfo.Column("downloaded_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateStatus.put("missing_asset_ids", new TableInfo.Column("missing_asset_ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateStatus = new TableInfo("template_status", _columnsTemplateStatus, _foreignKeysTemplateStatus, _indicesTemplateStatus);
        final TableInfo _existingTemplateStatus = TableInfo.read(_db, "template_status");
        if (!_infoTemplateStatus.equals(_existingTemplateStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "template_status(com.fendezo.common.scp.data.local.template.ScpTemplateStatusEntity).\n"
                  + " Expected:\n" + _infoTemplateStatus + "\n"
                  + " Found:\n" + _existingTemplateStatus);
        }
        // Map for component_category, with id as the sole key column.
        final HashMap<String, TableInfo.Column> _columnsComponentCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsComponentCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponentCategory.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponentCategory.put("names", new TableInfo.Column("names", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponentCategory.put("component_ids", new TableInfo.Column("component_ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComponentCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComponentCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComponentCategory = new TableInfo("component_category", _columnsComponentCategory, _foreignKeysComponentCategory, _indicesComponentCategory);
        final TableInfo _existingComponentCategory = TableInfo.read(_db, "component_category");
        if (!_infoComponentCategory.equals(_existingComponentCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "component_category(com.fendezo.common.scp.data.local.component.ScpComponentCategoryEntity).\n"
                  + " Expected:\n" + _infoComponentCategory + "\n"
                  + " Found:\n" + _existingComponentCategory);
        }
        // Map for component; name and link_type are its required text columns.
        final HashMap<String, TableInfo.Column> _columnsComponent = new HashMap<String, TableInfo.Column>(9);
        _columnsComponent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("newmark_end_date", new TableInfo.Column("newmark_end_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("hotmark_end_date", new TableInfo.Column("hotmark_end_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("link_type", new TableInfo.Column("link_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("scheme", new TableInfo.Column("scheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComponent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComponent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComponent = new TableInfo("component", _columnsComponent, _foreignKeysComponent, _indicesComponent);
        final TableInfo _existingComponent = TableInfo.read(_db, "component");
        if (!_infoComponent.equals(_existingComponent)) {
          return new RoomOpenHelper.ValidationResult(false, "component(com.fendezo.common.scp.data.local.component.ScpComponentEntity).\n"
                  + " Expected:\n" + _infoComponent + "\n"
                  + " Found:\n" + _existingComponent);
        }
        // Reached only when all nine tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cfbf53f6d60c73cf016d379da7244744", "cba7c6f12323321a9085882592598163");
    // The helper configuration gets the context, the file name and the callback above; a null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the Room configuration opens the file, and the callback runs when a
    // connection is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tracks the nine entity tables; a new table left out of this list would never invalidate
  // queries that read it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views whose base tables need
    // mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "asset_category","asset","category_index","asset_status","template_category","template","template_status","component_category","component");
  }

  // Removes every row but keeps the tables, the schema and the stored identity.
  @Override
  public void clearAllTables() {
    // Refuses calls on the main thread unless main-thread queries were allowed when the database
    // was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction; if any statement throws before
      // setTransactionSuccessful, endTransaction rolls back and every table keeps its rows.
      super.beginTransaction();
      // The deletes can run in any order, because no table has foreign keys.
      _db.execSQL("DELETE FROM `asset_category`");
      _db.execSQL("DELETE FROM `asset`");
      _db.execSQL("DELETE FROM `category_index`");
      _db.execSQL("DELETE FROM `asset_status`");
      _db.execSQL("DELETE FROM `template_category`");
      _db.execSQL("DELETE FROM `template`");
      _db.execSQL("DELETE FROM `template_status`");
      _db.execSQL("DELETE FROM `component_category`");
      _db.execSQL("DELETE FROM `component`");
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed even when a DELETE throws, before the file is
      // compacted.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages into the main file first, so the VACUUM that
      // follows can shrink it; the cursor is closed at once because only the side effect is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. When the caller already had an outer
      // transaction open, compaction is skipped and the rows stay deleted only if that outer
      // transaction commits.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO type to the converter classes its implementation reports, so Room can match them
  // against the converters supplied when the database is built. The RequestFactory entry takes its
  // list from AssetRoomDao, the class that assetDao() builds.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RequestFactory.class, AssetRoomDao.getRequiredConverters());
    _typeConvertersMap.put(ScpAssetStatusDao.class, ScpAssetStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScpTemplateDao.class, ScpTemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScpTemplateStatusDao.class, ScpTemplateStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScpComponentDao.class, ScpComponentDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required, so the returned set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list whatever specs are passed, so only migrations given in the
  // configuration apply.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Double-checked lazy creation. The unlocked read returns quickly once set, and the second null
  // check under the lock ensures at most one DAO of each kind is ever built per database instance,
  // even when several threads race here.
  @Override
  public RequestFactory assetDao() {
    // Fast path: once the field is set, no lock is taken.
    if (assetDao != null) {
      return assetDao;
    } else {
      synchronized(this) {
        if(assetDao == null) {
          // Built with this database instance; callers see the AssetRoomDao through the
          // RequestFactory type.
          assetDao = new AssetRoomDao(this);
        }
        // Returned inside the lock so a thread that lost the race gets the instance the winner
        // stored.
        return assetDao;
      }
    }
  }

  // Same lazy scheme as assetDao(), on its own field. All five getters lock on this database, so
  // building one DAO briefly blocks the first build of any other.
  @Override
  public ScpAssetStatusDao assetStatusDao() {
    if (assetStatusDao != null) {
      return assetStatusDao;
    } else {
      synchronized(this) {
        // Second check under the lock, so a racing thread does not replace an instance already
        // stored.
        if(assetStatusDao == null) {
          assetStatusDao = new ScpAssetStatusDao_Impl(this);
        }
        return assetStatusDao;
      }
    }
  }

  // Gives one ScpTemplateDao_Impl per database instance and shares the lock on this with the other
  // getters.
  @Override
  public ScpTemplateDao templateDao() {
    if (templateDao != null) {
      return templateDao;
    } else {
      synchronized(this) {
        // Checked again under the lock before the single instance is built.
        if(templateDao == null) {
          templateDao = new ScpTemplateDao_Impl(this);
        }
        return templateDao;
      }
    }
  }

  // Gives one ScpTemplateStatusDao_Impl per database instance, built on first call.
  @Override
  public ScpTemplateStatusDao templateStatusDao() {
    if (templateStatusDao != null) {
      return templateStatusDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so at most one instance is ever stored.
        if(templateStatusDao == null) {
          templateStatusDao = new ScpTemplateStatusDao_Impl(this);
        }
        return templateStatusDao;
      }
    }
  }

  // Gives one ScpComponentDao_Impl per database instance, built on first call.
  @Override
  public ScpComponentDao componentDao() {
    if (componentDao != null) {
      return componentDao;
    } else {
      synchronized(this) {
        // Checked again under the lock; the instance stored here is returned on every later call.
        if(componentDao == null) {
          componentDao = new ScpComponentDao_Impl(this);
        }
        return componentDao;
      }
    }
  }
}
