/*
 * Concrete SensetimeDB that wires the content_model schema to Room. It creates the tables on first
 * open, checks the stored table against the expected shape, tracks changes to the table for
 * observers, and serves a ContentModelDao_Impl built on first use. Room calls createOpenDelegate
 * when it opens the file, and nothing here supplies migrations or auto-migrations.
 */
package com.linecorp.sodacam.android.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.linecorp.sodacam.android.database.dao.ContentModelDao_Impl
import kotlin.reflect.KClass
import unnamed.ContentModelDao

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SensetimeDB_Impl : SensetimeDB() {
  /**
   * Built on the first getContentModelDao call and reused after that, so every caller shares one
   * DAO bound to this database.
   */
  private val contentModelDao: Lazy<ContentModelDao> = lazy {
    ContentModelDao_Impl(this)
  }


  override fun clearAllTables() {
    // Deletes every row of content_model while the table itself stays.
    super.performClear(false, "content_model")
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 2 matches the @Database annotation. The first hash is the one written to
    // room_master_table below, and Room checks an existing file against it on open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "de8aa35c5ecd709571fcca02b620e43d", "84658c0f393742bfc74933fa65e70a33") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // contentModel is the primary key, so each content model name has at most one row, and
        // every column is NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `content_model` (`contentModel` TEXT NOT NULL, `version` REAL NOT NULL, `detailModel` TEXT NOT NULL, `extraLibraries` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`contentModel`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The single master row, id 42, records the schema identity hash so later opens can
        // compare against it.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de8aa35c5ecd709571fcca02b620e43d')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `content_model`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so that observers of content_model hear about
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected shape of content_model: five NOT NULL columns, contentModel as the
      // primary key at position 1, and no foreign keys or indices. It compares this with what the
      // file actually holds, and any difference returns a failed result that prints both versions.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsContentModel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContentModel.put("contentModel", TableInfo.Column("contentModel", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContentModel.put("version", TableInfo.Column("version", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContentModel.put("detailModel", TableInfo.Column("detailModel", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContentModel.put("extraLibraries", TableInfo.Column("extraLibraries", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContentModel.put("status", TableInfo.Column("status", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContentModel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContentModel: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoContentModel: TableInfo = TableInfo("content_model", _columnsContentModel,
            _foreignKeysContentModel, _indicesContentModel)
        // read inspects the live table through this connection.
        val _existingContentModel: TableInfo = read(connection, "content_model")
        if (!_infoContentModel.equals(_existingContentModel)) {
          return ValidationResult(false, """
              |content_model(com.linecorp.sodacam.android.database.entity.ContentModelEntity).
              | Expected:
              |""".trimMargin() + _infoContentModel + """
              |
              | Found:
              |""".trimMargin() + _existingContentModel)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only content_model is tracked, since there are no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "content_model")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // ContentModelDao needs no extra converters, so its entry is an empty list.
    _typeConvertersMap.put(ContentModelDao::class,
        ContentModelDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override
      fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getContentModelDao(): ContentModelDao = contentModelDao.value
}
