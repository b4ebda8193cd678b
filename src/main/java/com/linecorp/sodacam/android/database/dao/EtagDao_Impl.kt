/*
 * Stores and fetches the data text of etag rows, keyed by id. Writes go through an
 * insert-or-replace adapter inside a blocking transaction. Reads use a blocking read-only query
 * that returns only the data column.
 */
package com.linecorp.sodacam.android.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import unnamed.EtagDao
import unnamed.EtagInfo

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EtagDao_Impl(
  __db: RoomDatabase,
) : EtagDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEtagInfo: EntityInsertAdapter<EtagInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfEtagInfo = object : EntityInsertAdapter<EtagInfo>() {
      // A row with an existing id is replaced, so the latest insert for an id wins.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `etag` (`id`,`etag`,`data`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EtagInfo) {
        statement.bindLong(1, entity.getId())
        statement.bindText(2, entity.getEtag())
        statement.bindText(3, entity.getData())
      }
    }
  }

  public override fun insert(etagInfo: EtagInfo) {
    // false means the work is not read-only, and true runs it inside a transaction.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfEtagInfo.insert(_connection, etagInfo)
    }
  }

  public override fun getData(id: Long): String? {
    val _sql: String = "SELECT data FROM etag WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          // A missing row also gives null, so callers cannot tell it apart from a stored null data
          // value.
          _result = null
        }
        return@performBlocking _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getEtag(id: Long): String? {
    val _sql: String = "SELECT etag FROM etag WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        val _result: String?
        if (_stmt.step()) {
          _result = if (_stmt.isNull(0)) null else _stmt.getText(0)
        } else {
          _result = null
        }
        return@performBlocking _result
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
