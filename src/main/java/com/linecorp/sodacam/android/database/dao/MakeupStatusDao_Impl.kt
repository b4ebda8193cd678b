/*
 * Reads and writes makeup_status rows: an insert-or-replace over five columns, a delete that
 * matches a single id, a read of every row and a delete by used date range. The statuses go
 * through ReadyStatusConverters as their integer codes.
 */
package com.linecorp.sodacam.android.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.linecorp.sodacam.android.database.ReadyStatusConverters
import unnamed.MakeupStatusDao
import unnamed.MakeupStatusInfo

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MakeupStatusDao_Impl(
  __db: RoomDatabase,
) : MakeupStatusDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfContentEntity: EntityInsertAdapter<MakeupStatusInfo>

  private val __deleteAdapterOfContentEntity: EntityDeleteOrUpdateAdapter<MakeupStatusInfo>

  private val __dateConverters: ReadyStatusConverters = ReadyStatusConverters()
  init {
    this.__db = __db
    this.__insertAdapterOfContentEntity = object : EntityInsertAdapter<MakeupStatusInfo>() {
      // OR REPLACE overwrites a row that conflicts on a key instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `makeup_status` (`id`,`status`,`version`,`newmark_status`,`used_date`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MakeupStatusInfo) {
        statement.bindLong(1, entity.getId())
        statement.bindLong(2, __dateConverters.readyStatusToInt(entity.getReadyStatus()).toLong())
        statement.bindLong(3, entity.getVersion().toLong())
        statement.bindLong(4, __dateConverters.styleReadyStatusToInt(entity.getNewMarkStatus()).toLong())
        statement.bindLong(5, entity.getUsedDate())
      }
    }
    this.__deleteAdapterOfContentEntity = object : EntityDeleteOrUpdateAdapter<MakeupStatusInfo>() {
      // Deletes the rows whose id equals the value bound at position 1.
      protected override fun createQuery(): String = "DELETE FROM `makeup_status` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MakeupStatusInfo) {
        statement.bindLong(1, entity.getId())
      }
    }
  }

  public override fun insert(vararg makeupStatusInfos: MakeupStatusInfo) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfContentEntity.insert(_connection, makeupStatusInfos)
    }
  }

  public override fun getAll(): List<MakeupStatusInfo> {
    val _sql: String = "SELECT * FROM makeup_status"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfNewmarkStatus: Int = getColumnIndexOrThrow(_stmt, "newmark_status")
        val _columnIndexOfUsedDate: Int = getColumnIndexOrThrow(_stmt, "used_date")
        val _result: MutableList<MakeupStatusInfo> = mutableListOf()
        while (_stmt.step()) {
          _result.add(MakeupStatusInfo(
            _stmt.getLong(_columnIndexOfId),
            __dateConverters.readyStatusFromInt(_stmt.getLong(_columnIndexOfStatus).toInt()),
            _stmt.getLong(_columnIndexOfVersion).toInt(),
            __dateConverters.styleReadyStatusFromInt(_stmt.getLong(_columnIndexOfNewmarkStatus).toInt()),
            _stmt.getLong(_columnIndexOfUsedDate)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Deletes the rows last used from startTime to endTime, both ends included.
  public override fun deleteByRange(startTime: Long, endTime: Long) {
    val _sql: String = "DELETE FROM makeup_status WHERE used_date BETWEEN ? AND ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, startTime)
        _stmt.bindLong(2, endTime)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
