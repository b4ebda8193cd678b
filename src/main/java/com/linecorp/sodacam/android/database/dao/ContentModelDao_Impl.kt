/*
 * Reads and writes content_model rows for ContentModelDao. A lookup by name runs as a read-only suspending
 * query on the given database and turns each column back into a ContentModelEntity through the
 * shared Converters instance. The insert adapter works the other way, converting the list and the
 * status before binding them.
 */
package com.linecorp.sodacam.android.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.linecorp.sodacam.android.database.Converters
import com.linecorp.sodacam.android.database.SensetimeResourceStatus
import kotlin.reflect.KClass
import unnamed.ContentModelDao
import unnamed.ContentModelEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ContentModelDao_Impl(
  __db: RoomDatabase,
) : ContentModelDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfContentModelEntity: EntityInsertAdapter<ContentModelEntity>

  /**
   * One Converters instance serves both directions, so writes and reads use the same list and
   * status encodings.
   */
  private val __converters: Converters = Converters()
  init {
    this.__db = __db
    this.__insertAdapterOfContentModelEntity = object : EntityInsertAdapter<ContentModelEntity>() {
      // With OR REPLACE, a row whose contentModel already exists is overwritten rather than
      // rejected.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `content_model` (`contentModel`,`version`,`detailModel`,`extraLibraries`,`status`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ContentModelEntity) {
        // Bind positions 1 to 5 follow the column order in the query above.
        statement.bindText(1, entity.getContentModel())
        statement.bindDouble(2, entity.getVersion())
        statement.bindText(3, entity.getDetailModel())
        val _tmp: String = __converters.listToString(entity.getExtraLibraries())
        statement.bindText(4, _tmp)
        val _tmp_1: Int = __converters.statusToInt(entity.getStatus())
        statement.bindLong(5, _tmp_1.toLong())
      }
    }
  }

  public override suspend fun insert(entity: ContentModelEntity) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfContentModelEntity.insert(_connection, entity)
    }
  }

  public override suspend fun updateStatus(contentModel: String, status: SensetimeResourceStatus) {
    val _sql: String = "UPDATE content_model SET status = ? WHERE contentModel = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, __converters.statusToInt(status).toLong())
        _stmt.bindText(2, contentModel)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findByName(contentModel: String): ContentModelEntity? {
    val _sql: String = "SELECT * FROM content_model WHERE contentModel=?"
    // true marks the work as read-only, and false means it is not wrapped in a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentModel)
        // Columns are found by name, so a missing column throws instead of reading the wrong one.
        val _columnIndexOfContentModel: Int = getColumnIndexOrThrow(_stmt, "contentModel")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfDetailModel: Int = getColumnIndexOrThrow(_stmt, "detailModel")
        val _columnIndexOfExtraLibraries: Int = getColumnIndexOrThrow(_stmt, "extraLibraries")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: ContentModelEntity?
        if (_stmt.step()) {
          val _tmpContentModel: String
          _tmpContentModel = _stmt.getText(_columnIndexOfContentModel)
          val _tmpVersion: Double
          _tmpVersion = _stmt.getDouble(_columnIndexOfVersion)
          val _tmpDetailModel: String
          _tmpDetailModel = _stmt.getText(_columnIndexOfDetailModel)
          val _tmpExtraLibraries: List<String>
          val _tmp: String?
          _tmp = _stmt.getText(_columnIndexOfExtraLibraries)
          // Empty text turns into an empty list.
          _tmpExtraLibraries = __converters.stringToList(_tmp)
          val _tmpStatus: SensetimeResourceStatus
          val _tmp_1: Int
          // The stored status is narrowed to Int and then mapped, so an unknown code becomes
          // INITIAL.
          _tmp_1 = _stmt.getLong(_columnIndexOfStatus).toInt()
          _tmpStatus = __converters.intToStatus(_tmp_1)
          _result = ContentModelEntity(_tmpContentModel,_tmpVersion,_tmpDetailModel,_tmpExtraLibraries,_tmpStatus)
        } else {
          // No matching row gives null.
          _result = null
        }
        return@performSuspending _result
      } finally {
        // Runs even when reading a column throws, so the statement is always released.
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
